/*
 * Follows the server log from the running iperf3 server through MainActivity's parser into
 * ServerLogDetail entries and, by the intents MainActivity starts, into ServerLogActivity's cards.
 * Three tests run an iperf3 client against the app and compare the single log entry with the
 * client's JSON "end" summary; parserRules feeds raw lines straight to the private parser by
 * reflection; the rest fill logDetails by hand and check the TCP and UDP cards, their nested
 * interval lists and the clear and back buttons. The h2000dp qualifier gives a screen tall enough
 * that the cards and interval rows used here are laid out, so findViewHolderForAdapterPosition can
 * return them. The two controller fields are what the @After method tears down.
 */
package com.seldator.wifiperfandroid.endpoint;

import static com.seldator.wifiperfandroid.endpoint.AppStart.startOnLab;
import static com.seldator.wifiperfandroid.endpoint.AppStart.stop;
import static com.seldator.wifiperfandroid.endpoint.AppStart.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.seldator.wifiperfandroid.endpoint.activities.MainActivity;
import com.seldator.wifiperfandroid.endpoint.activities.ServerLogActivity;
import com.seldator.wifiperfandroid.endpoint.adapter.ServerLogAdapter;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogDetail;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogInterval;
import com.seldator.wifiperfandroid.endpoint.helper.WiFiPerfUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ServerLogTest {

    /**
     * The main screen, which owns logDetails and starts the intents the log screen receives.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set only by openLogScreen; null in tests that never open the log screen.
     */
    private ActivityController<ServerLogActivity> logScreen;

    /**
     * The log screen goes first, then stop ends the server and frees ports 5201 and 5208 for the
     * next test.
     */
    @After
    public void stopBoth() throws Exception {
        if (logScreen != null) {
            logScreen.destroy();
        }
        if (main != null) {
            stop(main);
        }
    }

    /** Runs Debian's iperf3 client against the app for 2 seconds; returns the "end" of its report. */
    private JsonObject client(String... options) throws Exception {
        // Connects to the app on loopback port 5201 for 2 seconds (-t 2) with JSON output (-J);
        // options such as -u or -R are appended after these.
        List<String> command = new ArrayList<>(Arrays.asList("iperf3", "-c", "127.0.0.1", "-p", "5201", "-t", "2", "-J"));
        command.addAll(Arrays.asList(options));
        Process client = new ProcessBuilder(command).start();
        // Reading the whole output before waitFor keeps the client from blocking on a full output
        // pipe.
        JsonObject report = JsonParser.parseReader(new InputStreamReader(client.getInputStream())).getAsJsonObject();
        assertEquals(0, client.waitFor());
        return report.getAsJsonObject("end");
    }

    /** Runs a client against a new app and returns the log entry of that test, once its final result is in. */
    private ServerLogDetail test(String... options) throws Exception {
        // A fresh app per call, so exactly one log entry is expected.
        main = startOnLab();
        JsonObject end = client(options);
        List<ServerLogDetail> logs = main.get().logDetails;
        // The entry's interval is filled once the final result line is parsed, which can come
        // after the client has exited, so this waits up to 10 s.
        assertTrue(turn(10, () -> logs.size() == 1 && logs.get(0).getInterval() != null));
        ServerLogDetail entry = logs.get(0);
        // Compares with sum_sent when the server sent and sum_received when it received; bytes
        // must match exactly, e.g. transfer "1500000" as 1500000, and the bit rate within 1 bit/s.
        JsonObject server = end.getAsJsonObject(entry.getTestDirection().equals("sender") ? "sum_sent" : "sum_received");
        assertEquals(server.get("bytes").getAsLong(), Long.parseLong(entry.getTransfer()));
        assertEquals(server.get("bits_per_second").getAsDouble(), Double.parseDouble(entry.getBandWidth()), 1);
        assertEquals("127.0.0.1", entry.getClientIP());
        assertFalse(entry.getIntervals().isEmpty());
        // Only UDP entries carry a packet total.
        if (entry.getTestType().equals("UDP")) {
            assertEquals(server.get("packets").getAsInt(), Integer.parseInt(entry.getTotalPacket()));
        }
        return entry;
    }

    @Test
    public void tcpTestIsLogged() throws Exception {
        // With no options the client sends over TCP, so the server is the receiver.
        ServerLogDetail entry = test();
        assertEquals("TCP", entry.getTestType());
        assertEquals("receiver", entry.getTestDirection());
        assertEquals("TCP", entry.getIntervals().get(0).getTestType());
    }

    @Test
    public void udpTestIsLoggedWithJitterAndPackets() throws Exception {
        // Jitter reads like "0.010 ms"; packet info reads "lost/total(percent%)" with total equal
        // to getTotalPacket and at most one decimal, e.g. "3/200(1.5%)".
        ServerLogDetail entry = test("-u");
        assertEquals("UDP", entry.getTestType());
        assertTrue(entry.getJitter(), entry.getJitter().matches("\\d+\\.\\d+ ms"));
        assertTrue(entry.getPacketInfo(), entry.getPacketInfo().matches("\\d+/" + entry.getTotalPacket() + "\\(\\d+(\\.\\d)?%\\)"));
        assertTrue(entry.getIntervals().get(0).getPacketInfo().matches("\\d+/\\d+\\(.*%\\)"));
    }

    @Test
    public void reverseTestShowsServerAsSender() throws Exception {
        // -R makes the server send, so the entry's direction is "sender".
        assertEquals("sender", test("-R").getTestDirection());
    }

    /** The intents that MainActivity started since the last call, oldest first. */
    private List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        // The loop ends when no recorded intent is left, so a second call sees only newer ones;
        // inserting each at the front reverses the order in which getNextStartedActivity hands
        // them out.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            intents.add(0, next);
        }
        return intents;
    }

    @Test
    public void parserRules() throws Exception {
        // Built without Wi-Fi or a client, so only the lines fed below reach the log; opening the
        // log screen first takes its own intent out of the way of started().
        main = Robolectric.buildActivity(MainActivity.class).setup();
        openLogScreen();
        // Each call passes one raw line, "<prefix>:" followed by comma-separated key#value pairs.
        Method parse = MainActivity.class.getDeclaredMethod("processRawServerLogResponse", String.class);
        parse.setAccessible(true);
        List<ServerLogDetail> logs = main.get().logDetails;

        parse.invoke(main.get(), "IPERF_CONNECTION_INFO:CS#127.0.0.1,CP#40000,LS#127.0.0.1,LP#5201,TT#TCP,DR#receiver");
        parse.invoke(main.get(), "IPERF_FINAL_RESULT_TCP:INT#0.00-1.00,TR#0,BW#0.00,DR#receiver");
        // The TCP connection line and its final result with TR#0 together start exactly one
        // intent, marked add_server_log.
        List<Intent> sent = started();
        assertEquals("a TCP test with nothing transferred is not saved", 1, sent.size());
        assertTrue(sent.get(0).getBooleanExtra("add_server_log", false));

        parse.invoke(main.get(), "IPERF_CONNECTION_INFO:CS#127.0.0.1,CP#40001,LS#127.0.0.1,LP#5201,TT#UDP,DR#receiver");
        parse.invoke(main.get(), "IPERF_INTERVAL_RESULT_UDP:INT#0.00-1.00,TR#290000,BW#2320000.00,DR#receiver,JI#0.010,LP#3,TP#200");
        parse.invoke(main.get(), "IPERF_FINAL_RESULT_UDP:INT#0.00-1.00,TR#290000,BW#2320000.00,DR#receiver,JI#0.010,LP#3,TP#200");
        // The three UDP lines start three intents, and logs.get(0) holding the UDP values shows
        // the newest entry is at index 0.
        assertEquals(3, started().size());
        assertEquals(2, logs.size());
        // LP#3 lost of TP#200 gives 3/200 = 1.5%, shown "3/200(1.5%)"; JI#0.010 becomes "0.010 ms"
        // and INT#0.00-1.00 becomes "0.00-1.00 sec".
        assertEquals("3/200(1.5%)", logs.get(0).getIntervals().get(0).getPacketInfo());
        assertEquals("3/200(1.5%)", logs.get(0).getPacketInfo());
        assertEquals("0.010 ms", logs.get(0).getJitter());
        assertEquals("0.00-1.00 sec", logs.get(0).getInterval());
    }

    /** Opens the log screen from the main screen's log card, as a user does. */
    private RecyclerView openLogScreen() {
        main.get().findViewById(R.id.cardView).performClick();
        // Robolectric records but does not launch the started activity, so the intent is taken
        // here and used to build the screen; taking it also keeps it out of started().
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ServerLogActivity.class.getName(), intent.getComponent().getClassName());
        logScreen = Robolectric.buildActivity(ServerLogActivity.class, intent).setup();
        return logScreen.get().findViewById(R.id.serverLogRecyclerView);
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would fail here with a NullPointerException.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void liveLogReachesOpenLogScreen() throws Exception {
        main = startOnLab();
        RecyclerView list = openLogScreen();
        assertEquals(0, list.getAdapter().getItemCount());
        // Interval and update intents with "{}" payloads arrive while the list is empty and must
        // add no card.
        logScreen.newIntent(new Intent().putExtra("add_interval", true).putExtra("interval_log", "{}")
                .putExtra("update_server_log", true).putExtra("server_log", "{}"));
        assertEquals("an interval or update with no log on screen is dropped", 0, list.getAdapter().getItemCount());
        client();
        List<ServerLogDetail> logs = main.get().logDetails;
        // Each turn forwards MainActivity's new intents to the log screen; it ends when the entry
        // has its final interval, the list shows one card and that card's interval text matches
        // the entry.
        assertTrue(turn(10, () -> {
            started().forEach(logScreen::newIntent);
            RecyclerView.ViewHolder card = list.findViewHolderForAdapterPosition(0);
            return logs.size() == 1 && logs.get(0).getInterval() != null && list.getAdapter().getItemCount() == 1
                    && card != null && ((ServerLogAdapter.TCPViewHolder) card).txtInterval.getText().toString().equals(logs.get(0).getInterval());
        }));
        ServerLogAdapter.TCPViewHolder card = (ServerLogAdapter.TCPViewHolder) list.findViewHolderForAdapterPosition(0);
        // The card shows the raw byte count through convertDataRateKbMb and one nested row per
        // interval.
        assertEquals(WiFiPerfUtil.convertDataRateKbMb(logs.get(0).getTransfer()), card.txtTransfer.getText().toString());
        assertEquals(logs.get(0).getIntervals().size(), card.intervalRecyclerView.getAdapter().getItemCount());
    }

    /**
     * Fixed values with known display forms: transfer 1500000 shows "1.5 MB", bandwidth 6000000.00
     * shows "6 Mbps".
     */
    private static ServerLogDetail log(String type, String direction, ServerLogInterval... intervals) {
        ServerLogDetail log = new ServerLogDetail();
        log.setTestType(type);
        log.setTestDirection(direction);
        log.setClientIP("127.0.0.1");
        log.setInterval("0.00-2.00 sec");
        log.setTransfer("1500000");
        log.setBandWidth("6000000.00");
        log.setJitter("0.012 ms");
        log.setPacketInfo("3/200(1.5%)");
        log.getIntervals().addAll(Arrays.asList(intervals));
        return log;
    }

    /**
     * Transfer 750000 shows "0.75 MB"; jitter and packet info are shown as stored.
     */
    private static ServerLogInterval interval(String type, String range) {
        ServerLogInterval interval = new ServerLogInterval();
        interval.setTestType(type);
        interval.setInterval(range);
        interval.setTransfer("750000");
        interval.setBandWidth("6000000.00");
        interval.setJitter("0.011 ms");
        interval.setPacketInfo("2/100(2.0%)");
        return interval;
    }

    /** Opens the log screen on one TCP and one UDP log, each with its intervals. */
    private RecyclerView openOnTwoLogs() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The TCP log lists "1.00-2.00 sec" before "0.00-1.00 sec", and row 0 shows the former, so
        // rows follow list order.
        main.get().logDetails.add(log("TCP", "receiver", interval("TCP", "1.00-2.00 sec"), interval("TCP", "0.00-1.00 sec")));
        main.get().logDetails.add(log("UDP", "sender", interval("UDP", "0.00-1.00 sec")));
        RecyclerView list = openLogScreen();
        // The log screen receives the entries as the string extra server_log_data, interval text
        // included.
        assertTrue(logScreen.getIntent().getStringExtra("server_log_data").contains("1.00-2.00 sec"));
        return list;
    }

    @Test
    public void logScreenShowsTcpAndUdpCards() {
        RecyclerView list = openOnTwoLogs();
        assertEquals(2, list.getAdapter().getItemCount());
        ServerLogAdapter.TCPViewHolder tcp = (ServerLogAdapter.TCPViewHolder) list.findViewHolderForAdapterPosition(0);
        // Direction decides the station line: receiver gives "From <client> to This Device",
        // sender gives "From This Device to <client>"; the test type picks TCPViewHolder or
        // UDPViewHolder.
        assertEquals("From 127.0.0.1 to This Device", tcp.txtStationInfo.getText().toString());
        assertEquals("Server is receiver", tcp.txtTestDirection.getText().toString());
        assertEquals("Test Mode is TCP", tcp.txtTestMode.getText().toString());
        assertEquals("1.5 MB", tcp.txtTransfer.getText().toString());
        assertEquals("6 Mbps", tcp.txtBandwidth.getText().toString());
        // Both interval rows of the TCP card are laid out.
        assertEquals(2, tcp.intervalRecyclerView.getChildCount());
        assertEquals("1.00-2.00 sec", text(tcp.intervalRecyclerView, 0, R.id.txtInterval));
        assertEquals("0.75 MB", text(tcp.intervalRecyclerView, 1, R.id.txtTransfer));

        ServerLogAdapter.UDPViewHolder udp = (ServerLogAdapter.UDPViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("From This Device to 127.0.0.1", udp.txtStationInfo.getText().toString());
        assertEquals("0.012 ms", udp.txtJitter.getText().toString());
        assertEquals("3/200(1.5%)", udp.txtLostTotalPacket.getText().toString());
        assertEquals("2/100(2.0%)", text(udp.intervalRecyclerView, 0, R.id.txtLostTotalPacket));
        assertEquals("0.011 ms", text(udp.intervalRecyclerView, 0, R.id.txtJitter));
    }

    @Test
    public void clearAsksFirstAndBackLeaves() {
        RecyclerView list = openOnTwoLogs();
        logScreen.get().findViewById(R.id.clearCardView).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to clear the log?", shadowOf(dialog).getMessage().toString());
        // Declining must keep both the screen's two cards and MainActivity's two entries; idle
        // runs whatever the click posted before the counts are read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, main.get().logDetails.size());

        logScreen.get().findViewById(R.id.clearCardView).performClick();
        // Confirming empties the screen's list and MainActivity's logDetails.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(main.get().logDetails.isEmpty());

        // The back card finishes the log screen.
        logScreen.get().findViewById(R.id.backCardView).performClick();
        assertTrue(logScreen.get().isFinishing());
    }
}
