// Stand-in for the QR scanner library's ZxingConfig (the library is not served here): holds the
// options MainActivity sets; it travels to CaptureActivity as an Intent extra.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean playBeep, shake, decodeBarCode, fullScreenScan, showbottomLayout, showFlashLight, showAlbum;

    public void setPlayBeep(boolean playBeep) { this.playBeep = playBeep; }

    public void setShake(boolean shake) { this.shake = shake; }

    public void setDecodeBarCode(boolean decodeBarCode) { this.decodeBarCode = decodeBarCode; }

    public void setFullScreenScan(boolean fullScreenScan) { this.fullScreenScan = fullScreenScan; }

    public void setShowbottomLayout(boolean showbottomLayout) { this.showbottomLayout = showbottomLayout; }

    public void setShowFlashLight(boolean showFlashLight) { this.showFlashLight = showFlashLight; }

    public void setShowAlbum(boolean showAlbum) { this.showAlbum = showAlbum; }
}
