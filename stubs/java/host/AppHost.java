// Stand-in host: Robolectric stands in for the device. Starts the app-info stand-in server on
// 127.0.0.1 with stubs/appinfo.properties, points the app's VerifyAPPURL8899 and VerifyAPPURL
// settings at it, starts MainActivity and prints what its screen shows once both start-up
// jobs have answered. Run: mvn -q test-compile exec:java
package host;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import appinfo.AppInfoServer;
import com.soldatix.bdskb.MainActivity;
import com.soldatix.bdskb.clsSharedPreferencesHelper;
import com.soldatix.bdskb.utils.MySet;
import com.soldatix.saoma.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() throws Exception {
            HttpServer server = AppInfoServer.start(0, AppInfoServer.load("stubs/appinfo.properties"));
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            clsSharedPreferencesHelper sp = new clsSharedPreferencesHelper(RuntimeEnvironment.getApplication());
            sp.Of_Save("VerifyAPPURL8899", base + AppInfoServer.GET_URL);
            sp.Of_Save("VerifyAPPURL", base + AppInfoServer.GET_APP_INFO);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            for (int i = 0; i < 40; i++) { // both jobs answer from this machine well within 2 s
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.stop(0);
            System.out.println("caption:  " + ((TextView) activity.findViewById(R.id.tvMainCaptionText)).getText());
            System.out.println("page:     " + shadowOf((WebView) activity.findViewById(R.id.main_webview)).getLastLoadedUrl());
            System.out.println("menu:     address and scan " + (MySet.ViewSetMenu ? "shown" : "hidden") + ", ViewBD " + MySet.ViewBD);
            System.out.println("settings: VerifyAPPURL8899=" + sp.Of_GetString("VerifyAPPURL8899") + " VerifyAPPURL=" + sp.Of_GetString("VerifyAPPURL"));
            System.out.println("state:    " + (activity.isFinishing() ? "closed by the server" : "running"));
        }
    }
}
