/*
 * Performs one HTTP GET per call on a new thread and reports through HTTPCallBack on that thread,
 * not on the caller's. onSuccess receives the UTF-8 text of a 200 response. onFailure receives any
 * exception, including a non-200 status carried as its numeric text.
 */
package com.soldatix.bdskb.utils;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    public interface HTTPCallBack {
        void onSuccess(String result) throws JSONException;

        void onFailure(Exception ex);
    }

    //在后台线程GET：200时把内容交给onSuccess，否则onFailure，异常信息为状态码
    public static void doGet4Async(final String url, final String params, final HTTPCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Params are used as given and joined with "?" or "&": "a/b" with "x=1" gives
                    // "a/b?x=1", "a?y=2" gives "a?y=2&x=1". Empty or null params leave the URL
                    // unchanged.
                    String fullUrl = MyUnits.isEmpty(params) ? url : url + (url.contains("?") ? "&" : "?") + params;
                    conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new Exception(String.valueOf(code));
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // Copies 4096-byte chunks until read returns -1 at end of stream.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    callBack.onSuccess(out.toString("UTF-8"));
                } catch (Exception ex) {
                    // Exceptions thrown inside onSuccess, such as JSONException, also land here,
                    // so one request can call onSuccess and then onFailure.
                    callBack.onFailure(ex);
                } finally {
                    // Runs after the callback has returned, whichever way the request ended.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
