package com.seldator.wifiperfandroid.endpoint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.seldator.wifiperfandroid.endpoint.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric does the host's part. It sets the device's Wi-Fi to this machine, creates
 * Global and MainActivity from the manifest, sends the connectivity change and turns the main
 * looper for start.seconds, printing the app's log. The tests use the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Used when the start.bssid property is unset; wifiInfoQueryIsAnswered expects exactly this
     * value in its reply.
     */
    public static final String BSSID = "02:00:00:00:00:01";

    /**
     * Replaces the shadow connection info as a whole. The address should be a literal IP, since
     * getByName would otherwise resolve a host name.
     */
    public static void setWifi(boolean enabled, String ssid, String address) throws Exception {
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(enabled);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiInfo).setBSSID(System.getProperty("start.bssid", BSSID));
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(address));
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
    }

    /** Creates MainActivity and sends the broadcast that Android sends on a network change. */
    public static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        return main;
    }

    /** Turns the main looper until done holds or the seconds pass; returns done. */
    public static boolean turn(double seconds, BooleanSupplier done) throws InterruptedException {
        // Wall-clock deadline: 2.5 seconds give now + 2500 ms. Anything below a millisecond is
        // dropped by the cast.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            // idle runs only what is already due on the main looper. Work posted there from other
            // threads shows only after a turn.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep lets background threads progress between turns instead of spinning on the
            // condition.
            Thread.sleep(20);
        }
        // One last turn, so a result posted during the final sleep still counts.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** Starts the app on Wi-Fi "Lab" at this machine; waits until its server runs and Bonjour is set up. */
    public static ActivityController<MainActivity> startOnLab() throws Exception {
        setWifi(true, "Lab", "127.0.0.1");
        ActivityController<MainActivity> main = startMain();
        TextView yesNo = main.get().findViewById(R.id.txtYesNo);
        assertTrue(turn(20, () -> "Yes".equals(yesNo.getText().toString()) && bonjourSetUp()));
        return main;
    }

    static boolean bonjourSetUp() {
        // Tag and message are matched exactly as the app logs them, spelling included.
        return ShadowLog.getLogsForTag("BonjoreHelper").stream().anyMatch(log -> log.msg.startsWith("Bonjor Setup Finish"));
    }

    /** Destroys MainActivity once its port-5208 listener is up; true when no server process is left and both ports are free. */
    public static boolean stop(ActivityController<MainActivity> main) throws InterruptedException {
        if (main.get().isDestroyed()) {
            return true;
        }
        // Waiting for port 5208 keeps destroy from racing the listener start. The result is
        // ignored, so an app that never listens is still destroyed after 5 seconds.
        turn(5, () -> !portFree(5208));
        main.destroy();
        return turn(10, () -> serverGone() && portFree(5201) && portFree(5208));
    }

    /** Records what ends a thread with an uncaught throwable, which on a device ends the app. */
    static List<Throwable> recordCrashes() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Replaces the process-wide handler; callers reset it afterwards, as MainActivityTest does
        // after each test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        return crashes;
    }

    static boolean portFree(int port) {
        try {
            // Binding and closing at once is the probe. A failed bind means some socket still
            // holds the port.
            new ServerSocket(port).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static boolean serverGone() {
        // Reads the Linux /proc tree, so this works only on Linux hosts. Each numeric entry is a
        // process whose name is in its comm file.
        for (File process : new File("/proc").listFiles((dir, name) -> name.matches("\\d+"))) {
            try {
                // A process can end between listing and reading; the IOException is skipped and
                // the scan goes on.
                String name = Files.readString(new File(process, "comm").toPath()).trim();
                if (name.equals("iperf3_server") || name.equals("iperf3")) {
                    return false;
                }
            } catch (IOException ended) {
            }
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        setWifi(true, System.getProperty("start.ssid", "Lab"), "127.0.0.1");
        ActivityController<MainActivity> main = startMain();
        // Runs start.seconds (60 by default) with a condition that never holds, only to let the
        // app run and print its log.
        turn(Integer.getInteger("start.seconds", 60), () -> false);
        stop(main);
    }
}
