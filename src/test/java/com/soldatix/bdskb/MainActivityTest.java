/*
 * Robolectric tests that drive MainActivity through its menu, dialogs, back button and WebView
 * callbacks, checking the page it loads, its caption, saved settings, toasts and whether it
 * finishes. Before each test a local AppInfoServer is started on a free port, and both verify
 * addresses in the settings file are pointed at it, so the activity's start-up requests reach that
 * server. Tests about those requests run the main looper through waitFor until the expected effect
 * appears. The MySet flags are static and so are reset before each test.
 */
package com.soldatix.bdskb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import appinfo.AppInfoServer;
import com.soldatix.bdskb.utils.MySet;
import com.soldatix.saoma.R;
import com.sun.net.httpserver.HttpServer;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tests expect this as the saved page on a first start; the address dialog shows it with
     * user 001 and password 001.
     */
    private static final String START_URL = "http://order.example/index.aspx";
    /**
     * The server keeps this same object and reads it on every request, so a test may change flags
     * after setUp has started the server, as long as it does so before the activity asks.
     */
    private final Properties settings = new Properties();
    private HttpServer server;
    private String base;
    private clsSharedPreferencesHelper sp;

    @Before
    public void setUp() throws Exception {
        // Static flags survive earlier tests, so they are set to menu shown and ViewBD off.
        // unreachableOrFailingServerLeavesDefaults shows these are the values the app falls back
        // to.
        MySet.ViewSetMenu = true;
        MySet.ViewBD = false;
        // The server answers geturl only for a softname in this comma-separated list. vsm=1 keeps
        // the address and scan items visible.
        settings.setProperty("softnames", "8899");
        settings.setProperty("vsm", "1");
        // Port 0 lets the system choose a free port, which is read back into base.
        server = AppInfoServer.start(0, settings);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        sp = new clsSharedPreferencesHelper(RuntimeEnvironment.getApplication());
        // Saved before any activity is built, so its start-up requests go to geturl and GetAPPInfo
        // on this server.
        sp.Of_Save("VerifyAPPURL8899", base + AppInfoServer.GET_URL);
        sp.Of_Save("VerifyAPPURL", base + AppInfoServer.GET_APP_INFO);
    }

    @After
    public void tearDown() {
        // stop(0) closes at once without waiting for open exchanges, freeing the port for the next
        // test.
        server.stop(0);
    }

    private MainActivity start() {
        // setup() takes the activity through create, start and resume, so its layout, listeners
        // and first page load are in place.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowWebView web(Activity activity) {
        // The shadow records loaded URLs, pushed history, goBack calls and history clearing for
        // the assertions.
        return shadowOf((WebView) activity.findViewById(R.id.main_webview));
    }

    private static String caption(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvMainCaptionText)).getText().toString();
    }

    private static View openMenu(Activity activity) {
        activity.findViewById(R.id.main_btn_menu).performClick();
        // The menu button shows a PopupWindow. The latest one Robolectric recorded is used, and
        // the isShowing check fails fast if the click opened nothing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void menu(Activity activity, int item) {
        // Each call opens the menu anew, because an item click is expected to act on a fresh
        // popup.
        openMenu(activity).findViewById(item).performClick();
    }

    /** Runs the main looper until the start-up jobs' answers make done true. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows 5 s in all. Each 20 ms sleep lets the background request threads progress, then
        // idle() runs whatever they have posted to the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String closedPortUrl() throws Exception {
        // The free port is closed again on leaving the try, so the URL points where nothing
        // listens and a connection there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /**
     * After a saved address with a password, user and password are expected as a query. Once the
     * password is saved empty, the bare saved address is expected, without HumanCode either.
     */
    @Test
    public void startLoadsSavedAddressWithUserAndShowsLogin() {
        MainActivity activity = start();
        assertEquals(START_URL + "?HumanCode=001&Password=001", web(activity).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.Login), caption(activity));

        sp.Of_Save("URL4DR", "http://order.example/other.aspx");
        sp.Of_Save("Password", "");
        assertEquals("http://order.example/other.aspx", web(start()).getLastLoadedUrl());
    }

    @Test
    public void addressDialogShowsSavesAndLoads() {
        MainActivity activity = start();
        menu(activity, R.id.mainact_menu_inputaddress);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText url = dialog.findViewById(R.id.dialoginputurl_txt_url);
        EditText humanCode = dialog.findViewById(R.id.dialoginput_txt_humancode);
        EditText password = dialog.findViewById(R.id.dialoginput_txt_password);
        // The dialog is expected to be prefilled from saved settings.
        assertEquals(START_URL, url.getText().toString());
        assertEquals("001", humanCode.getText().toString());
        assertEquals("001", password.getText().toString());

        // Whitespace-only counts as empty: the L1004 toast appears and the dialog stays open.
        url.setText("  ");
        dialog.findViewById(R.id.dialoginputurl_btn_ok).performClick();
        assertEquals(activity.getString(R.string.L1004), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // OK saves the fields and loads url?HumanCode=007&Password=Pw; the password is checked in
        // the settings file.
        url.setText("http://order.example/b/index.aspx");
        humanCode.setText("007");
        password.setText("Pw");
        dialog.findViewById(R.id.dialoginputurl_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://order.example/b/index.aspx?HumanCode=007&Password=Pw", web(activity).getLastLoadedUrl());
        assertEquals("Pw", sp.Of_GetString("Password"));

        menu(activity, R.id.mainact_menu_inputaddress);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialoginput_txt_password)).setText("");
        // With the password cleared, the bare URL is expected to load.
        dialog.findViewById(R.id.dialoginputurl_btn_ok).performClick();
        assertEquals("http://order.example/b/index.aspx", web(activity).getLastLoadedUrl());

        menu(activity, R.id.mainact_menu_inputaddress);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dialoginputurl_txt_url)).setText("http://else.example/");
        // Cancel closes the dialog and leaves the saved URL4DR as it was, even though the field
        // was edited.
        dialog.findViewById(R.id.dialoginputurl_btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://order.example/b/index.aspx", sp.Of_GetString("URL4DR"));
    }

    @Test
    public void menuOpensWithAllItems() {
        // With ViewSetMenu true and vsm=1, all five items are expected to be visible.
        View menu = openMenu(start());
        for (int id : new int[]{R.id.mainact_menu_inputaddress, R.id.mainact_menu_scan, R.id.mainact_menu_cleancache,
                R.id.mainact_menu_reload, R.id.mainact_menu_exit}) {
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
    }

    @Test
    public void scanStartsCaptureAndSavesScannedAddress() {
        MainActivity activity = start();
        menu(activity, R.id.mainact_menu_scan);
        // The scan item should start CaptureActivity for a result, carrying a ZxingConfig under
        // "zxingConfig".
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getSerializableExtra("zxingConfig") instanceof ZxingConfig);

        Intent scanned = new Intent().putExtra("codedContent", "http://order.example/c/index.aspx");
        // A cancelled result is ignored even if it carries content; only RESULT_OK saves
        // codedContent as URL4DR.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, scanned);
        assertEquals(START_URL, sp.Of_GetString("URL4DR"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, scanned);
        assertEquals("http://order.example/c/index.aspx", sp.Of_GetString("URL4DR"));
    }

    @Test
    public void clearCacheDeletesCacheFoldersAndDatabases() throws Exception {
        MainActivity activity = start();
        // createNewFile returns false for an existing file, so the assertion also proves each file
        // was new.
        File appCache = new File(activity.getFilesDir(), "webcache/sub");
        File webviewCache = new File(activity.getCacheDir(), "webviewCache");
        File database = activity.getDatabasePath("webview.db");
        database.getParentFile().mkdirs();
        assertTrue(appCache.mkdirs() && webviewCache.mkdirs() && new File(appCache, "a").createNewFile() && new File(webviewCache, "b").createNewFile()
                && database.createNewFile());

        menu(activity, R.id.mainact_menu_cleancache);
        // The whole webcache folder, parent of sub, must be removed, not only its contents. The
        // toast text is compared literally.
        assertFalse(appCache.getParentFile().exists());
        assertFalse(webviewCache.exists());
        assertFalse(database.exists());
        assertEquals("缓存清除成功。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reloadLoadsTheCurrentPageAgain() {
        MainActivity activity = start();
        // The pushed entry becomes the current URL, which both the menu item and the reload button
        // are expected to load again unchanged, query included.
        web(activity).pushEntryToHistory("http://order.example/drmmain.aspx");
        menu(activity, R.id.mainact_menu_reload);
        assertEquals("http://order.example/drmmain.aspx", web(activity).getLastLoadedUrl());

        web(activity).pushEntryToHistory("http://order.example/list.aspx?HumanCode=007&Password=Pw");
        activity.findViewById(R.id.mainact_btn_reload).performClick();
        assertEquals("http://order.example/list.aspx?HumanCode=007&Password=Pw", web(activity).getLastLoadedUrl());
    }

    @Test
    public void exitFromMenuAsksFirst() {
        MainActivity activity = start();
        menu(activity, R.id.mainact_menu_exit);
        // Dialog button listeners run from a message on the main looper, so idle() is needed
        // before checking isFinishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        menu(activity, R.id.mainact_menu_exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backGoesBackElseSecondPressExits() {
        MainActivity activity = start();
        // With two history entries the exit button is expected to go back once rather than leave.
        web(activity).pushEntryToHistory("http://order.example/drmmain.aspx");
        web(activity).pushEntryToHistory("http://order.example/list.aspx");
        activity.findViewById(R.id.main_btn_exit).performClick();
        assertEquals(1, web(activity).getGoBackInvocations());

        // A new activity with nothing pushed: the first back press shows RePress2Quit and stays,
        // and the second finishes.
        MainActivity fresh = start();
        fresh.onBackPressed();
        assertEquals(fresh.getString(R.string.RePress2Quit), ShadowToast.getTextOfLatestToast());
        assertFalse(fresh.isFinishing());
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void pageEventsDriveLoadingErrorAndCaption() {
        MainActivity activity = start();
        WebView webView = activity.findViewById(R.id.main_webview);
        View loading = activity.findViewById(R.id.webview_loading);
        View error = activity.findViewById(R.id.webview_error);
        // Reported for every failing request below; only the request's main-frame answer differs.
        WebResourceError failure = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };

        for (boolean mainFrame : new boolean[]{false, true}) {
            // The proxy returns START_URL for getUrl and mainFrame for every other call, which is
            // what isForMainFrame returns. The first pass is a sub-resource failure, the second a
            // main-frame one.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class},
                    (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(START_URL) : mainFrame);
            web(activity).getWebViewClient().onPageStarted(webView, START_URL, null);
            assertEquals(View.VISIBLE, loading.getVisibility());
            web(activity).getWebViewClient().onReceivedError(webView, request, failure);
            web(activity).getWebViewClient().onPageFinished(webView, START_URL);
            assertEquals(View.GONE, loading.getVisibility());
            // The loading view is hidden either way, and the error view is shown only for a
            // main-frame failure.
            assertEquals(mainFrame ? View.VISIBLE : View.GONE, error.getVisibility());
        }
        // A later clean start and finish is expected to hide the error view again.
        web(activity).getWebViewClient().onPageStarted(webView, START_URL, null);
        web(activity).getWebViewClient().onPageFinished(webView, START_URL);
        assertEquals(View.GONE, error.getVisibility());

        // The title on DrmMain.aspx, mixed case here and lowercase in
        // verifySetsMenuAndCaptionFromServer, is expected to give the home caption. It should also
        // clear history, show a dialog and save ShowChangePasswordTip as false.
        web(activity).pushEntryToHistory("http://order.example/DrmMain.aspx");
        web(activity).getWebChromeClient().onReceivedTitle(webView, "主页");
        assertEquals(activity.getString(R.string.app_title), caption(activity));
        assertTrue(web(activity).wasClearHistoryCalled());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(sp.Of_GetBoolean("ShowChangePasswordTip", true));

        // On other pages the caption is the page title; on START_URL it is Login whatever the
        // title.
        web(activity).pushEntryToHistory("http://order.example/list.aspx");
        web(activity).getWebChromeClient().onReceivedTitle(webView, "订单");
        assertEquals("订单", caption(activity));
        web(activity).pushEntryToHistory(START_URL);
        web(activity).getWebChromeClient().onReceivedTitle(webView, "x");
        assertEquals(activity.getString(R.string.Login), caption(activity));
    }

    @Test
    public void syncSavesBothAddressesFromServer() throws Exception {
        // VerifyAPPURL starts at a closed port. It can only become base+GET_APP_INFO, which is the
        // server's Data field, after the geturl reply. VerifyAPPURL8899 must match ErrInfo,
        // base+GET_URL.
        sp.Of_Save("VerifyAPPURL", closedPortUrl());
        start();
        waitFor(() -> sp.Of_GetString("VerifyAPPURL").equals(base + AppInfoServer.GET_APP_INFO));
        assertEquals(base + AppInfoServer.GET_URL, sp.Of_GetString("VerifyAPPURL8899"));
    }

    @Test
    public void verifySetsMenuAndCaptionFromServer() throws Exception {
        // vsm=0 and vbd=1 should hide address and scan, keep reload, and prefix the home caption.
        settings.setProperty("vsm", "0");
        settings.setProperty("vbd", "1");
        MainActivity activity = start();
        waitFor(() -> !MySet.ViewSetMenu && MySet.ViewBD);
        View menu = openMenu(activity);
        assertEquals(View.GONE, menu.findViewById(R.id.mainact_menu_inputaddress).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.mainact_menu_scan).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.mainact_menu_reload).getVisibility());

        web(activity).pushEntryToHistory("http://order.example/drmmain.aspx");
        web(activity).getWebChromeClient().onReceivedTitle(activity.findViewById(R.id.main_webview), "主页");
        assertEquals("冰点" + activity.getString(R.string.app_title), caption(activity));
    }

    @Test
    public void serverFlagEeClosesTheApp() throws Exception {
        // Set after setUp started the server, which still applies because the flags are read on
        // each request.
        settings.setProperty("ee", "1");
        MainActivity activity = start();
        waitFor(activity::isFinishing);
    }

    @Test
    public void unreachableOrFailingServerLeavesDefaults() throws Exception {
        // Both verify URLs are tried, one refused and one answered 404 because no route matches
        // /missing.
        sp.Of_Save("VerifyAPPURL8899", closedPortUrl());
        for (String verifyUrl : new String[]{closedPortUrl(), base + "/missing"}) {
            // Flags start at the opposite values, so waitFor passes only once the activity
            // restores menu shown and ViewBD off.
            MySet.ViewSetMenu = false;
            MySet.ViewBD = true;
            sp.Of_Save("VerifyAPPURL", verifyUrl);
            start();
            waitFor(() -> MySet.ViewSetMenu && !MySet.ViewBD);
        }
    }
}
