/*
 * Hosts one WebView that opens a stored address, adding stored credentials as query parameters,
 * and surrounds it with a caption bar, a popup menu, error and loading overlays and a double-press
 * exit. On creation it starts two asynchronous HTTP requests. One fetches flags that decide
 * whether the address and scan menu entries show and whether the caption gets a prefix. The other
 * refreshes the endpoint addresses used on later launches. Both replies reach the main thread
 * through Handlers, and the flags live in static MySet fields that Of_OpenMenu and DoLoadFinished
 * read, while SP keeps the address, credentials and endpoints across runs.
 */
package com.soldatix.bdskb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.soldatix.bdskb.utils.HttpUtils;
import com.soldatix.bdskb.utils.MyConvert;
import com.soldatix.bdskb.utils.MySet;
import com.soldatix.bdskb.utils.MyUnits;
import com.soldatix.saoma.R;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the exit, menu and reload buttons share one onClick that
 * dispatches on the view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    Context context = this;
    private ImageButton mmain_btn_exit;
    private ImageButton mmain_btn_menu;
    private WebView mmain_webview;
    private clsSharedPreferencesHelper SP;

    private ExpandableListView elv;
    WebSettings wSettings;
    /**
     * Matched in onActivityResult to pick out the scanner's reply.
     */
    private static final int SCANNING_REQUEST_CODE = 1;

    private TextView mmainact_btn_reload;
    private LinearLayout mwebview_error;
    private LinearLayout mwebview_loading;

    private TextView mtvMainCaptionText;
    private View mhelpactt_view_line;

    /**
     * Appended to the files directory both when setting the WebView database and app cache path
     * and when clearing caches, so both places must use this same constant.
     */
    private static final String APP_CACHE_DIRNAME = "/webcache";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        InitLanguage();
        // Registers with the application-wide instance whose exit() is what every exit path in
        // this activity calls.
        SysApplication.getInstance().addActivity(this);

        // Must exist before VerifyAPP and SyncVerifyURL run, since both read their endpoint
        // addresses from it.
        SP = new clsSharedPreferencesHelper(context);


        // The reply arrives asynchronously, so until it does, the menu and caption use whatever
        // values MySet already held.
        VerifyAPP();
        // VerifyAPP has already read its endpoint by this point, so an address saved by this
        // request only takes effect on the next launch.
        SyncVerifyURL();

        mwebview_error = findViewById(R.id.webview_error);
        mwebview_loading = findViewById(R.id.webview_loading);

        mmainact_btn_reload = findViewById(R.id.mainact_btn_reload);
        mmainact_btn_reload.setOnClickListener(this);

        mtvMainCaptionText = findViewById(R.id.tvMainCaptionText);
        mmain_btn_exit = findViewById(R.id.main_btn_exit);
        mmain_btn_exit.setOnClickListener(this);

        mmain_btn_menu = findViewById(R.id.main_btn_menu);
        mmain_btn_menu.setOnClickListener(this);

        mhelpactt_view_line = findViewById(R.id.helpactt_view_line);

        mmain_webview = findViewById(R.id.main_webview);
        wSettings = mmain_webview.getSettings();
        wSettings.setJavaScriptEnabled(true); //支持js
        wSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        wSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wSettings.setAllowFileAccess(true);
        wSettings.setBuiltInZoomControls(true);

        wSettings.setUseWideViewPort(true);    //适应分辨率
        wSettings.setLoadWithOverviewMode(true);

        wSettings.setDomStorageEnabled(true);//对DOM存储支持
        wSettings.setDatabaseEnabled(true);//数据库存储API是否可用
        // The same directory serves as the database path and the app cache path, so removing it in
        // clearWebViewCache clears both.
        String APP_DB_PATH = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        wSettings.setDatabasePath(APP_DB_PATH);//数据库路径
        wSettings.setAppCachePath(APP_DB_PATH);//应用缓存路径
        wSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSettings.setAppCacheEnabled(true);//启用应用缓存API

        // Placeholder client; Of_LoadURL replaces it with an error-tracking client before every
        // load.
        mmain_webview.setWebViewClient(new WebViewClient());

        // Seeds a default address on first run, so the OpenAddressInput branch below is reached
        // only if the stored value still reads back empty.
        if (SP.Of_GetString("URL4DR", "").equals("")){
            SP.Of_Save("URL4DR","http://order.example/index.aspx");
        }

        String url = SP.Of_GetString("URL4DR", "");
        // The password is seeded together with the code so the pair stays matched when no code is
        // stored.
        if(SP.Of_GetString("HumanCode").equals("")){
            SP.Of_Save("HumanCode","001");
            SP.Of_Save("Password","001");
        }
        // Starts as Login; DoLoadFinished replaces it once the page title arrives.
        mtvMainCaptionText.setText(R.string.Login);
        if (url.equals("")){
            OpenAddressInput();
        }else{

            String HumanCode = SP.Of_GetString("HumanCode");
            String Password = SP.Of_GetString("Password");
            // Credentials are appended only when both are non-empty; with code 001 and password
            // 001 the request becomes url?HumanCode=001&Password=001.
            if(HumanCode.equals("") || Password.equals("") ){
                Of_LoadURL(url);
            }else{
                Of_LoadURL(url + "?HumanCode=" + HumanCode + "&Password=" +Password);
            }
        }

    }
    //APP验证结果处理
    private Handler handlerVerifyAPP = new Handler() {
        // Created during field initialisation on the main thread, so it handles messages there.
        // Any code other than 200, or a reply that fails to parse, falls back to showing the
        // settings entries and dropping the caption prefix.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    try {
                        ParseJSON4VerifyAPP(msg.obj.toString());
                    } catch (Exception ex) {
                        MySet.ViewSetMenu = true;
                        MySet.ViewBD = false;
                    }
                    break;
                default:
                    MySet.ViewSetMenu = true;
                    MySet.ViewBD = false;
                    break;
            }
        }
    };

    /**
     * Uses the stored endpoint, or a built-in one when none is stored, and posts what=200 with the
     * body on success, otherwise a code derived from the exception message.
     */
    public void VerifyAPP() {
        String VerifyAPPURL = SP.Of_GetString("VerifyAPPURL", "http://203.0.113.10/BDApp/api/DRAPP/GetAPPInfo");
        HttpUtils.doGet4Async(VerifyAPPURL, "", new HttpUtils.HTTPCallBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Message msg = new Message();
                msg.what = 200;
                msg.obj = result;
                handlerVerifyAPP.sendMessage(msg);
            }
            @Override
            public void onFailure(Exception ex) {
                Message msg = new Message();
                // A numeric exception message becomes the what code, and any other message becomes
                // 800; the handler treats every non-200 code the same way.
                if(MyUnits.isNumeric(ex.getMessage())){
                    if(ex.getMessage().equals("401")) msg.what=401;
                    if(ex.getMessage().equals("601")) msg.what=601;
                    else msg.what = MyConvert.string2Int(ex.getMessage());
                }else msg.what = 800;
                msg.obj = ex.getMessage();
                handlerVerifyAPP.sendMessage(msg);
            }
        });
    }

    /**
     * Reads string fields ee, vsm and vbd. An ee of "1" closes the app and leaves the flags
     * unchanged; otherwise each flag is true only for an exact "1", so
     * {"ee":"0","vsm":"1","vbd":"0"} shows the address and scan entries and drops the prefix. A
     * missing key throws and lands in the catch below.
     */
    private void ParseJSON4VerifyAPP(String strData){
        try {
            JSONObject obj = new JSONObject(strData);
            if(obj.getString("ee").equals("1")){
                SysApplication.getInstance().exit();
                return;
            }
            if(obj.getString("vsm").equals("1")){
                MySet.ViewSetMenu = true;
            }else{
                MySet.ViewSetMenu = false;
            }
            if(obj.getString("vbd").equals("1")){
                MySet.ViewBD = true;
            }else{
                MySet.ViewBD = false;
            }

        }catch(Exception e){
            MySet.ViewSetMenu = true;
            MySet.ViewBD = false;
        }
    }

    /**
     * Only a 200 reply is acted on; on failure the stored endpoints stay as they were.
     */
    private Handler handlerSyncVerifyURL = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    Parse4SyncVerifyURL(msg.obj.toString());
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * params is not read. A stored base gets the query appended at call time, so the stored value
     * has to be a bare path with no query of its own; with nothing stored, a built-in full address
     * is used.
     */
    public void SyncVerifyURL(Object... params) {
        String VerifyAPPURL8899 = SP.Of_GetString("VerifyAPPURL8899", "");
        if(MyUnits.isEmpty(VerifyAPPURL8899)){
            VerifyAPPURL8899 = "http://203.0.113.10/bdapp/api/server/geturl?softname=8899";
        }else{
            VerifyAPPURL8899 = VerifyAPPURL8899 + "?softname=8899";
        }
        HttpUtils.doGet4Async(VerifyAPPURL8899, "", new HttpUtils.HTTPCallBack() {
            @Override
            public void onSuccess(String result) throws JSONException {
                Message msg = new Message();
                msg.what = 200;
                msg.obj = result;
                handlerSyncVerifyURL.sendMessage(msg);
            }
            @Override
            public void onFailure(Exception ex) {
                Message msg = new Message();
                if(MyUnits.isNumeric(ex.getMessage())){
                    if(ex.getMessage().equals("401")) msg.what=401;
                    if(ex.getMessage().equals("601")) msg.what=601;
                    else msg.what = MyConvert.string2Int(ex.getMessage());
                }else msg.what = 800;
                msg.obj = ex.getMessage();
                handlerSyncVerifyURL.sendMessage(msg);
            }
        });
    }

    /**
     * ErrInfo becomes the next base address for this request and Data the VerifyAPP endpoint.
     * ErrInfo is saved before Data is read, so a reply without Data updates only the first key.
     */
    private void Parse4SyncVerifyURL(String strData){
        try {
            JSONObject obj = new JSONObject(strData);
            SP.Of_Save("VerifyAPPURL8899", obj.getString("ErrInfo"));
            SP.Of_Save("VerifyAPPURL", obj.getString("Data"));
        }catch(Exception e){
            return;
        }
    }

    private void InitLanguage() {
        Locale.getDefault().getLanguage();
    }

    /**
     * Uses the default locale for "zh" and English for anything else. It updates the shared
     * Resources configuration, so only text fetched afterwards picks up the change.
     */
    protected void showLanguage(String language) {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (language.equals("zh"))
            configuration.locale = Locale.getDefault();
        else
            configuration.locale = Locale.ENGLISH;
        resources.updateConfiguration(configuration,
                displayMetrics);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_btn_exit:
                Of_Return();
                break;
            case R.id.main_btn_menu:
                Of_OpenMenu();
                break;
            case R.id.mainact_btn_reload:
                String url = mmain_webview.getUrl();
                // Falls back to the stored address when the WebView reports an empty URL.
                if (url.equals("")) Of_LoadURL(SP.Of_GetString("URL4DR", ""));
                else Of_LoadURL(url);
                break;
        }

    }

    /**
     * Builds a new popup on every call; each entry dismisses it before acting, so the popup never
     * stays open behind a dialog.
     */
    private void Of_OpenMenu() {
        // 1.得到View
        View mMenu = LayoutInflater.from(this).inflate(R.layout.mainmenu, null);

        // 2. 创建Popup
        final PopupWindow pw = new PopupWindow(mMenu, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // 3.设置窗体
        pw.setContentView(mMenu);
        pw.setOutsideTouchable(true);

        // 4. 设置是否能获取焦点（要弹出输入法则为true，无文本输入则false）
        pw.setFocusable(true);
        // A background drawable is set so that outside touches and Back can dismiss the popup on
        // older platform versions.
        pw.setBackgroundDrawable(new BitmapDrawable());

        // 8.显示
        pw.showAsDropDown(findViewById(R.id.main_btn_menu));

        // 9. 菜单点击
        LinearLayout mainact_menu_inputaddress = mMenu.findViewById(R.id.mainact_menu_inputaddress);
        LinearLayout mainact_menu_scan = mMenu.findViewById(R.id.mainact_menu_scan);
        LinearLayout mainact_menu_cleancache = mMenu.findViewById(R.id.mainact_menu_cleancache);
        LinearLayout mainact_menu_reload = mMenu.findViewById(R.id.mainact_menu_reload);
        LinearLayout mainact_menu_exit = mMenu.findViewById(R.id.mainact_menu_exit);

        //根据设置隐藏地址输入和扫码菜单
        if(!MySet.ViewSetMenu){
            // Hidden rather than removed, following the last VerifyAPP outcome; the other entries
            // keep working.
            mainact_menu_inputaddress.setVisibility(View.GONE);
            mainact_menu_scan.setVisibility(View.GONE);
        }

        mainact_menu_inputaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                OpenAddressInput();
            }
        });

        mainact_menu_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                Of_ScanBarCode();
            }
        });

        mainact_menu_cleancache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                clearWebViewCache();
                Toast.makeText(context, "缓存清除成功。", Toast.LENGTH_LONG).show();
            }
        });


        mainact_menu_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                // Unlike the reload button, this entry clears the caches first and does nothing
                // when no address is known at all.
                String url = mmain_webview.getUrl();
                if (url.equals("")) url = SP.Of_GetString("URL4DR", "");
                if (url.equals("")) return;
                clearWebViewCache();
                Of_LoadURL(url);
            }
        });


        mainact_menu_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

                // Not cancelable, so the user must choose a button, and only the positive one
                // exits.
                AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle("询问您");
                builder.setMessage("是否确定退出应用？");
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SysApplication.getInstance().exit();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.create().show();




            }
        });
    }


    private void OpenAddressInput() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);

        LayoutInflater inflater = LayoutInflater.from(context);//获取LayoutInflater
        View view = inflater.inflate(R.layout.dialoginputurl, null);
        //加载自定义的对话框布局
        builder.setView(view);
        builder.setCancelable(false);
        final EditText mEtURL = view.findViewById(R.id.dialoginputurl_txt_url);
        final EditText mEtHumanCode = view.findViewById(R.id.dialoginput_txt_humancode);
        final EditText mEtPassword = view.findViewById(R.id.dialoginput_txt_password);
        TextView btnOk = view.findViewById(R.id.dialoginputurl_btn_ok);
        TextView btnCancel = view.findViewById(R.id.dialoginputurl_btn_cancel);
        String sURL = SP.Of_GetString("URL4DR", "");
        if (sURL.equals("")) mEtURL.setText("http://");
        else mEtURL.setText(sURL);
        mEtHumanCode.setText(SP.Of_GetString("HumanCode"));
        mEtPassword.setText(SP.Of_GetString("Password"));
        mEtURL.setSelection(mEtURL.getText().length());
        // The dialog is not cancelable, so it closes only through OK with a non-empty URL or
        // through Cancel.
        final AlertDialog dialog = builder.create();
        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the URL is trimmed; the code and password are saved exactly as typed.
                String url = mEtURL.getText().toString().trim();
                if (url.equals("")) {
                    Toast.makeText(context, R.string.L1004, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();

                // All three values are saved before loading, so the next launch's onCreate uses
                // the same address and credentials.
                SP.Of_Save("URL4DR", url);
                SP.Of_Save("HumanCode", mEtHumanCode.getText().toString());
                SP.Of_Save("Password", mEtPassword.getText().toString());

                // Always true here because of the earlier return.
                if (!url.equals("")){
                    if(mEtHumanCode.getText().toString().equals("") || mEtPassword.getText().toString().equals("") ){
                        Of_LoadURL(url);
                    }else{
                        Of_LoadURL(url + "?HumanCode=" + mEtHumanCode.getText().toString() + "&Password=" +mEtPassword.getText().toString());
                    }

                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Passes its options as the zxingConfig extra; the reply comes back to onActivityResult under
     * SCANNING_REQUEST_CODE.
     */
    private void Of_ScanBarCode() {
        Intent intent = new Intent(this, CaptureActivity.class);

        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(true);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setDecodeBarCode(true);//是否扫描条形码
        config.setFullScreenScan(false);//是否全屏扫描
        config.setShowbottomLayout(true);//是否显示扫描框下面的提示框和按钮
        config.setShowFlashLight(true);//是否显示闪光灯按钮
        config.setShowAlbum(true);//是否显示从相册选择图片按钮
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, SCANNING_REQUEST_CODE);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without a result Intent there is nothing to read, so nothing is saved.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case SCANNING_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    //保存扫描到的地址
                    String url = data.getStringExtra("codedContent");
                    SP.Of_Save("URL4DR", url);
                }
                break;
        }
    }

    /**
     * Chooses the caption from the lowercased current URL. The login page shows Login. The main
     * page clears back history, adds the prefix when ViewBD is set and may show the password tip.
     * Any other page shows its own title. Because history is cleared on the main page, Back there
     * goes to the double-press exit instead of returning to login.
     */
    private void DoLoadFinished(String title){
        String url = mmain_webview.getUrl().toLowerCase();
        if (url.indexOf("index.aspx") != -1) {
            mtvMainCaptionText.setText(R.string.Login);
        }else if(url.indexOf("drmmain.aspx") != -1){
            mmain_webview.clearHistory();
            if(MySet.ViewBD) mtvMainCaptionText.setText("冰点" + getString(R.string.app_title));
            else mtvMainCaptionText.setText(getString(R.string.app_title));
            // Defaults to true, and ShowChangePasswordTip stores false before showing, so the tip
            // appears once until preferences are cleared.
            if(SP.Of_GetBoolean("ShowChangePasswordTip",true)){
                ShowChangePasswordTip();
            }
        }else{
            mtvMainCaptionText.setText(title);
        }
    }

    private void ShowChangePasswordTip(){
        SP.Of_Save("ShowChangePasswordTip",false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("温馨提示");
        builder.setMessage("为了您的帐号安装，请及时更改您的订餐密码，并且不要将订餐密码随意告诉别人。");
        builder.setCancelable(false);
        builder.setPositiveButton("好的，我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                return;
            }
        });
        builder.create().show();
    }

    /**
     * Installs fresh chrome and view clients on every call, before loading; they share the
     * loadFailed field and the two overlays.
     */
    private void Of_LoadURL(String url) {

        MyWebChromeClient tWebChromeClient = new MyWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mwebview_loading.setVisibility(View.GONE);
                // The request-based onReceivedError callback exists only from API 23, so older
                // versions guess failure from the page title and newer ones set the overlay in
                // onPageFinished.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    String lowerTitle = title.toLowerCase();
                    // A plain substring test on the lowercased title; for example, a title "Error
                    // 404" matches and shows the overlay.
                    if (lowerTitle.contains("无法找到资源") || lowerTitle.contains("404") || lowerTitle.contains("500") || lowerTitle.contains("error")) {
                        mwebview_error.setVisibility(View.VISIBLE);
                    } else mwebview_error.setVisibility(View.GONE);
                    DoLoadFinished(title);
                }else{
                    DoLoadFinished(title);
                }
            }
        };
        mmain_webview.setWebChromeClient(tWebChromeClient);

        WebViewClient tWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps every navigation inside this WebView, so it also runs through these same
                // clients.
                mmain_webview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset at each page start so an earlier failure does not mark the new load as
                // failed.
                loadFailed = false;
                mwebview_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors count; a failing image or script leaves the page shown.
                if (request.isForMainFrame()) loadFailed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mwebview_loading.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (loadFailed) mwebview_error.setVisibility(View.VISIBLE);
                    else mwebview_error.setVisibility(View.GONE);
                }

            }
        };
        mmain_webview.setWebViewClient(tWebViewClient);

        mmain_webview.loadUrl(url);

    }

    /**
     * Written by onPageStarted and onReceivedError and read by onPageFinished, all of which run on
     * the UI thread.
     */
    private boolean loadFailed = false;

    /**
     * Deletes two WebView database names through the activity's deleteDatabase. It then removes
     * the webviewCache folder under the cache directory and the folder that onCreate set as the
     * database and app cache path.
     */
    public void clearWebViewCache() {

        //清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除应用缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Takes a File, so it overloads rather than overrides Context.deleteFile(String). It walks
     * depth-first, emptying each directory before deleting it, because a non-empty directory
     * cannot be deleted. Any exception silently ends the walk.
     */
    public void deleteFile(File file) {
        try {
            if (file.exists()) { //判断文件是否存在
                if (file.isFile()) { //判断是否是文件
                    file.delete(); //删除文件
                } else if (file.isDirectory()) { //否则如果它是一个目录
                    File files[] = file.listFiles(); //声明目录下所有的文件 files[];
                    for (int i = 0; i < files.length; i++) { //遍历目录下所有的文件
                        deleteFile(files[i]); //把每个文件用这个方法进行迭代
                    }
                }
                file.delete(); //删除文件夹
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Static, so the last press time outlives this activity instance; it starts at 0, so the first
     * press at the root only shows the toast.
     */
    private static long firstTime;

    private void Of_Return() {
        if (mmain_webview.canGoBack()) {
            mmain_webview.goBack();
        } else {
            // Two presses less than 2000 ms apart exit. Presses at 10000 and 11500 exit because
            // 10000+2000 > 11500, while a second press at 12500 only shows the toast again.
            if (firstTime + 2000 > System.currentTimeMillis()) {
                SysApplication.getInstance().exit();
            } else {
                Toast.makeText(context, getString(R.string.RePress2Quit), Toast.LENGTH_SHORT).show();
            }
            // Updated after every press at the root, so a late press restarts the two-second
            // window instead of exiting.
            firstTime = System.currentTimeMillis();
        }

    }

    @Override
    public void onBackPressed() {
        // Routed through Of_Return, so Back steps through WebView history before it reaches the
        // exit check.
        Of_Return();
    }
}
