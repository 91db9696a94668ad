/*
 * WebChromeClient subclass with no overrides, so every callback keeps the platform default.
 */
package com.soldatix.bdskb;

import android.webkit.WebChromeClient;

public class MyWebChromeClient extends WebChromeClient {
}
