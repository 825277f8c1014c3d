/*
 * Drives MainActivity through AppStart's helpers: each test sets the shadow Wi-Fi state, starts
 * the activity, turns the main looper until the screen's text views, the app's log or the network
 * reach an expected state, and then checks them. The cases cover Wi-Fi on and off, an unusable
 * address, a busy port 5201, a deleted server executable, the xlarge layout, the query listener on
 * port 5208, and the JmDNS advertisement and its removal on destroy. The tests that start the real
 * server share ports 5201 and 5208 with this machine, so each test must leave them free for the
 * next one.
 */
package com.seldator.wifiperfandroid.endpoint;

import static com.seldator.wifiperfandroid.endpoint.AppStart.portFree;
import static com.seldator.wifiperfandroid.endpoint.AppStart.recordCrashes;
import static com.seldator.wifiperfandroid.endpoint.AppStart.setWifi;
import static com.seldator.wifiperfandroid.endpoint.AppStart.startMain;
import static com.seldator.wifiperfandroid.endpoint.AppStart.startOnLab;
import static com.seldator.wifiperfandroid.endpoint.AppStart.stop;
import static com.seldator.wifiperfandroid.endpoint.AppStart.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.util.TypedValue;
import android.widget.TextView;

import com.seldator.wifiperfandroid.endpoint.activities.MainActivity;
import com.seldator.wifiperfandroid.endpoint.helper.WiFiPerfUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Assigned as soon as a test starts the activity, so stopMain also stops it when a later
     * assertion fails.
     */
    private ActivityController<MainActivity> main;

    /**
     * The cast assumes the id names a TextView in MainActivity's layout.
     */
    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    /**
     * Stopping here frees the ports and ends the server process before the next test; resetting
     * the default handler undoes recordCrashes so recording does not carry into other tests.
     */
    @After
    public void stopMain() throws Exception {
        if (main != null) {
            stop(main);
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void wifiOnShowsNetworkAndStartsServer() throws Exception {
        // startOnLab has already waited for "Yes" and for Bonjour, so the fields can be read
        // without turning the looper again.
        main = startOnLab();
        assertEquals("Lab", text(R.id.txtSSID));
        assertEquals("127.0.0.1", text(R.id.txtIp));
        assertEquals("5201", text(R.id.txtPort));
        assertEquals("Yes", text(R.id.txtYesNo));
    }

    @Test
    public void wifiOffShowsNone() throws Exception {
        // The shadow still reports SSID "Lab" and an address while Wi-Fi is disabled, so the
        // expected "None", empty SSID and "No" show that the screen goes by the enabled flag.
        setWifi(false, "Lab", "127.0.0.1");
        main = startMain();
        // The screen changes only once the connectivity broadcast is handled on the main looper,
        // hence turn rather than a direct read.
        assertTrue(turn(5, () -> "None".equals(text(R.id.txtIp))));
        assertEquals("", text(R.id.txtSSID));
        assertEquals("No", text(R.id.txtYesNo));
    }

    @Test
    public void noAddressShowsNo() throws Exception {
        setWifi(true, "Lab", "0.0.0.0");
        main = startMain();
        assertTrue(turn(5, () -> "No".equals(text(R.id.txtYesNo))));
        assertEquals("0.0.0.0", text(R.id.txtIp));
    }

    @Test
    public void busyServerPortIsRetriedAndTheServerStillStops() throws Exception {
        // Holding 5201 during start makes the first server attempt log "unable to start listener
        // for connections"; leaving the try block closes the socket and frees the port.
        try (ServerSocket busy = new ServerSocket(5201)) {
            setWifi(true, "Lab", "127.0.0.1");
            main = startMain();
            assertTrue(turn(20, () -> ShadowLog.getLogsForTag("MainActivity").stream()
                    .anyMatch(log -> log.msg.contains("unable to start listener for connections"))));
        }
        // After the port is released the app must still finish Bonjour setup, and 5201 turning
        // busy again shows a retried server took it; stop must then still end the process and free
        // both ports.
        assertTrue(turn(10, AppStart::bonjourSetUp));
        assertTrue(turn(10, () -> !portFree(5201)));
        assertTrue(stop(main));
    }

    @Test
    public void missingServerIsNotStartedOverAndOver() throws Exception {
        // Installed before start because an uncaught throwable on a background thread would
        // otherwise not fail the test.
        List<Throwable> crashes = recordCrashes();
        // Removes the server executable that app start installed, so every attempt to start it
        // fails.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "iperf3_server").delete();
        setWifi(true, "Lab", "127.0.0.1");
        main = startMain();
        assertTrue(turn(10, AppStart::bonjourSetUp));
        // Passes only when nothing crashed and no live thread is inside startPerfServer, that is,
        // the app is not still retrying; the message lists any recorded crashes.
        assertTrue(crashes.toString(), crashes.isEmpty() && Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("startPerfServer"))));
        assertEquals("No", text(R.id.txtYesNo));
    }

    /**
     * The xlarge qualifier makes Robolectric pick the xlarge resources; the SSID text size must
     * equal 24sp converted to pixels with the device's metrics, within 0.01 px, and the activity
     * must request portrait.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void xlargeScreenGetsItsLayout() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        float xlargeText = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                main.get().getResources().getDisplayMetrics());
        assertEquals(xlargeText, ((TextView) main.get().findViewById(R.id.txtSSID)).getTextSize(), 0.01);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.get().getRequestedOrientation());
    }

    @Test
    public void wifiInfoQueryIsAnswered() throws Exception {
        main = startOnLab();
        // The listener answers the line "EP_WiFi_Info" with one line "SSID#<ssid>$#$BSSID#<bssid>"
        // and then closes, which the null second readLine shows.
        try (Socket socket = new Socket("127.0.0.1", 5208)) {
            socket.getOutputStream().write("EP_WiFi_Info\n".getBytes());
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            assertEquals("SSID#Lab$#$BSSID#" + AppStart.BSSID, in.readLine());
            assertNull(in.readLine());
        }
        // For any other command the connection either closes with no byte (-1) or stays silent for
        // 1 s; the catch accepts the timeout as the same outcome.
        try (Socket socket = new Socket("127.0.0.1", 5208)) {
            socket.setSoTimeout(1000);
            socket.getOutputStream().write("EP_Other\n".getBytes());
            assertEquals("another command gets no answer", -1, socket.getInputStream().read());
        } catch (SocketTimeoutException noAnswer) {
        }
        // Wi-Fi is turned off only in the shadow, with no broadcast, so the listener is still up
        // and the same query must now get no answer and crash no thread.
        List<Throwable> crashes = recordCrashes();
        setWifi(false, "Lab", "127.0.0.1");
        try (Socket socket = new Socket("127.0.0.1", 5208)) {
            // Here a timeout would throw and fail the test: the listener must close the connection
            // within 3 s.
            socket.setSoTimeout(3000);
            socket.getOutputStream().write("EP_WiFi_Info\n".getBytes());
            assertEquals("with Wi-Fi off the query gets no answer", -1, socket.getInputStream().read());
        }
        // Gives a late crash up to 1 s to appear before the check.
        turn(1, () -> !crashes.isEmpty());
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void bonjourAdvertisesTheServer() throws Exception {
        main = startOnLab();
        // The browser, bound to loopback, waits up to 10 s for instances; the one name joins
        // device name, port and IP with dots as underscores, e.g. "<device>,5201,127_0_0_1".
        try (JmDNS browser = JmDNS.create(InetAddress.getByName("127.0.0.1"))) {
            ServiceInfo[] services = browser.list("_WiFiPerfServer._tcp.local.", 10000);
            assertEquals(1, services.length);
            assertEquals(WiFiPerfUtil.getDeviceName() + ",5201,127_0_0_1", services[0].getName());
        }
    }

    @Test
    public void destroyStopsServerListenerAndBonjour() throws Exception {
        main = startOnLab();
        assertTrue(stop(main));
        try (JmDNS browser = JmDNS.create(InetAddress.getByName("127.0.0.1"))) {
            // After stop the service must be gone from a 3-second listing.
            assertEquals(0, browser.list("_WiFiPerfServer._tcp.local.", 3000).length);
        }
    }
}
