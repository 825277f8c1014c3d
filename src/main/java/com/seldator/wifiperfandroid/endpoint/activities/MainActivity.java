/*
 * Runs the endpoint screen, which shows the Wi-Fi name, address, server port and a Yes/No server
 * status. It runs a bundled server executable as a child process on port 5201 and answers Wi-Fi
 * info requests on a TCP listener at port 5208. Each network-change broadcast moves to a worker
 * thread that stops the server and listener, waits a second, restarts both, and re-registers
 * through BonjoreHelper. The server's stdout lines are read until the process ends and are
 * dispatched by tag: a connection line opens a new ServerLogDetail at the head of logDetails, and
 * interval and final lines fill that same record. Each change is also sent to ServerLogActivity as
 * JSON extras while that screen reports itself running, and the process, server socket, current
 * record and static socketFlag are shared between the UI thread and these worker threads.
 */
package com.seldator.wifiperfandroid.endpoint.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.seldator.wifiperfandroid.endpoint.Global;
import com.seldator.wifiperfandroid.endpoint.R;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogDetail;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogInterval;
import com.seldator.wifiperfandroid.endpoint.helper.BonjoreHelper;
import com.seldator.wifiperfandroid.endpoint.helper.WiFiPerfUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    /**
     * Set by each listener thread as it starts, to the formatted Wi-Fi address, or to null when
     * Wi-Fi is off.
     */
    public static String SERVERIP = null;
    /**
     * Condition of the accept loop; it is static, so one value covers every listener thread.
     * startTCPListener sets it to true, and stopTCPListener sets it to false only after closing an
     * open socket.
     */
    public static boolean socketFlag = true;
    /**
     * Fixed port of the Wi-Fi info listener; every listener thread binds this same port.
     */
    public static int SERVERPORT = 5208;
    /**
     * Test record being filled; each connection line replaces it. The interval and final parsers
     * dereference it, so they rely on a connection line having arrived first.
     */
    ServerLogDetail serverLogDetail;
    /**
     * Passed to the server as "-p" plus this value, for example "-p5201", and shown in the port
     * view.
     */
    private int port = 5201;
    /**
     * Last process started by startPerfServer; each start overwrites it, and stopPerfServer
     * destroys whichever one it holds.
     */
    private Process process;
    /**
     * Created on the listener thread and closed from other threads by stopTCPListener.
     */
    private ServerSocket serverSocket;
    private Global global;
    private AppCompatTextView ssidText;
    private AppCompatTextView ipAddressText;
    private AppCompatTextView portText;
    private AppCompatTextView yesNoText;
    private BonjoreHelper bonjoreHelper;
    private CardView logButton;
    /**
     * Newest first, so index 0 is the test whose interval and final lines are being received.
     */
    public ArrayList<ServerLogDetail> logDetails = new ArrayList<>();

    private View.OnClickListener logButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v(TAG, " Log Button Clicked..");
            Intent intent = new Intent(MainActivity.this, ServerLogActivity.class);
            if (logDetails != null) {
                Gson gson = new Gson();
                // Gson turns the whole list into a JSON array, so an empty list is sent as "[]".
                String logs = gson.toJson(logDetails);
                intent.putExtra("server_log_data", logs);
            }
            startActivity(intent);


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Extra-large screens get their own layout and are locked to portrait; other sizes keep
        // the system orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (WiFiPerfUtil.isXLargeScreen(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setContentView(R.layout.activity_main_xlarge);
            } else {
                setContentView(R.layout.activity_main);
            }
        }

        // The cast holds only while the application object is a Global.
        global = (Global) getApplicationContext();
        // Publishes this activity through the Application object; onDestroy clears it.
        global.mainActivity = this;
        bonjoreHelper = new BonjoreHelper(this);

        // Views are bound before the receiver is registered and before portText is used below,
        // because network events write to these views.
        initUIElement();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ConnectivityManager.CONNECTIVITY_ACTION");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each matching broadcast runs networkChangeEvent on a fresh thread; that is where the
        // perf server is first started.
        registerReceiver(networkChangeReceiver, intentFilter);
        portText.setText("" + port);
        // Only the info listener starts here; the perf server waits for a network-change event.
        startTCPListener();
    }

    private void initUIElement() {
        ssidText = findViewById(R.id.txtSSID);
        ipAddressText = findViewById(R.id.txtIp);
        portText = findViewById(R.id.txtPort);
        yesNoText = findViewById(R.id.txtYesNo);
        logButton = findViewById(R.id.cardView);
        logButton.setOnClickListener(logButtonClickListener);
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // onReceive runs on the main thread, and networkChangeEvent sleeps and can block for a
            // server's whole lifetime, so the work goes to a new thread.
            Log.v(TAG, "Gettting Network Change Event:");
            new Thread() {
                public void run() {
                    super.run();
                    networkChangeEvent();
                }
            }.start();
        }
    };

    /**
     * Runs on a worker thread and posts every view change through runOnUiThread. The restart
     * thread it may spawn outlives it, while the BonjoreHelper calls at the end run right away on
     * every branch.
     */
    private void networkChangeEvent() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        final WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiManager.isWifiEnabled()) {

            int ipAddress = wifiInfo.getIpAddress();
            final String strIpAddress = Formatter.formatIpAddress(ipAddress);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ipAddressText.setText(strIpAddress);
                    ssidText.setText(WiFiPerfUtil.normalizeSSID(wifiInfo.getSSID()));
                }
            });

            if (strIpAddress != null && !strIpAddress.equals("0.0.0.0")) {

                // Separate thread because startPerfServer does not return until the server's
                // output ends.
                new Thread() {
                    public void run() {
                        super.run();

                        // The stop is queued on the UI thread rather than awaited, so the
                        // one-second pause below is what orders it, and the listener close, before
                        // the restarts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopPerfServer();
                            }
                        });

                        Log.v(TAG, "Before stopTCPListener");
                        stopTCPListener();

                        try {
                            // Gives the old accept loop time to see socketFlag false and exit;
                            // startTCPListener sets the flag back to true, so an old loop still
                            // running then would keep going on its closed socket.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Log.v(TAG, "Before startTCPListener");
                        startTCPListener();

                        // Blocks this thread until the new process closes its output.
                        startPerfServer();
                    }
                }.start();

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        yesNoText.setText("No");
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ipAddressText.setText("None");
                    ssidText.setText("");
                    yesNoText.setText("No");
                }
            });
        }

        // Both calls run on every event, whichever branch ran, and do not wait for the restart
        // thread.
        bonjoreHelper.bonjorUnRegister();
        bonjoreHelper.bonjorRegister();

    }

    @Override
    protected void onDestroy() {

        // Each cleanup below has its own try, so a failure in one does not skip the rest.
        Log.v(TAG, "OnDestroy Called....so we need to All clean up here...");
        super.onDestroy();

        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch absorbs it.
            unregisterReceiver(networkChangeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopPerfServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            bonjoreHelper.releaseLock();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            stopTCPListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared only if still this instance, so a newer MainActivity that has already published
        // itself is not dropped.
        if (global.mainActivity == this)
            global.mainActivity = null;
    }

    /**
     * Runs synchronously; when called from inside the read loop of startPerfServer, the new server
     * run nests inside the current one and blocks it until the new process ends.
     */
    private void reStartiPerfServer() {
        stopPerfServer();
        startPerfServer();
    }

    /**
     * Chooses a parser by tag; lines that match no tag are ignored. replace removes every copy of
     * the tag, not only the leading one. For example, "IPERF_INTERVAL_RESULT_TCP:INT#0-1,TR#1
     * MBytes" reaches the TCP interval parser as "INT#0-1,TR#1 MBytes". The connection tag is
     * matched anywhere in the line; the others only at the start.
     */
    private void processRawServerLogResponse(String data) {

        if (data.contains("IPERF_CONNECTION_INFO:")) {
            data = data.replace("IPERF_CONNECTION_INFO:", "");
            // A fresh record is made before parsing, so the interval and final lines that follow
            // attach to this connection.
            serverLogDetail = new ServerLogDetail();
            parseAndSaveConnectionInfo(data);
        } else if (data.startsWith("IPERF_INTERVAL_RESULT_TCP:")) {
            data = data.replace("IPERF_INTERVAL_RESULT_TCP:", "");
            parseAndSaveTCPIntervalResult(data);
        } else if (data.startsWith("IPERF_INTERVAL_RESULT_UDP:")) {
            data = data.replace("IPERF_INTERVAL_RESULT_UDP:", "");
            parseAndSaveUDPIntervalResult(data);
        } else if (data.startsWith("IPERF_FINAL_RESULT_TCP:")) {
            data = data.replace("IPERF_FINAL_RESULT_TCP:", "");
            parseAndSaveTCPFinalResult(data);
        } else if (data.startsWith("IPERF_FINAL_RESULT_UDP:")) {
            Log.v(TAG, "Udp Test Result...");
            data = data.replace("IPERF_FINAL_RESULT_UDP:", "");
            parseAndSaveUDPFinalResult(data);
        }
    }

    /**
     * Parses comma-separated KEY#VALUE pairs; a pair without exactly one '#' is skipped, and so is
     * "KEY#", because split drops trailing empty strings. "INT#0.0-10.0" becomes interval
     * "0.0-10.0 sec". DR is read but not stored, so the direction stays the one from the
     * connection line.
     */
    private void parseAndSaveTCPFinalResult(String data) {
        serverLogDetail.setTestType("TCP");
        String str[] = data.split(",");
        for (String s : str) {
            String[] inner = s.split("#");
            if (inner.length == 2) {
                switch (inner[0].trim()) {
                    case "INT":
                        serverLogDetail.setInterval(inner[1] + " sec");
                        break;
                    case "TR":
                        serverLogDetail.setTransfer(inner[1]);
                        break;
                    case "BW":
                        serverLogDetail.setBandWidth(inner[1]);
                        break;
                    case "DR":
                        break;
                }
            }
        }

        // A run whose transfer is "0" or whose bandwidth starts with "0.00" gets no timestamp and
        // no update. Because logDetails[0] is normally this same object, the parsed fields already
        // show in the list; the check only decides whether the timestamp and notification follow.
        if (!(serverLogDetail.getTransfer().trim().equalsIgnoreCase("0") || serverLogDetail.getBandWidth().startsWith("0.00"))) {
            serverLogDetail.setCreatedDate(WiFiPerfUtil.getCurrentDateTime());
            updateServerLog(serverLogDetail);
        }
    }

    private void parseAndSaveTCPIntervalResult(String data) {
        // Each interval is a new object, linked to the current record by its id and placed at the
        // head of that record's intervals.
        ServerLogInterval interval = new ServerLogInterval();
        interval.setTestType("TCP");
        String str[] = data.split(",");
        for (String s : str) {
            String[] inner = s.split("#");
            if (inner.length == 2) {
                switch (inner[0].trim()) {
                    case "INT":
                        interval.setInterval(inner[1] + " sec");
                        break;
                    case "TR":
                        interval.setTransfer(inner[1]);
                        break;
                    case "BW":
                        interval.setBandWidth(inner[1]);
                        break;
                    case "DR":
                        interval.setTestDirection(inner[1]);
                        break;
                    default:
                        break;
                }
            }
        }
        interval.setCreatedDate(WiFiPerfUtil.getCurrentDateTime());
        interval.setServerLogId(serverLogDetail.getId());
        addServerLogInterval(interval);
    }

    /**
     * Same pair format as the TCP interval, plus JI (jitter, suffixed " ms"), LP (lost packets)
     * and TP (total packets).
     */
    private void parseAndSaveUDPIntervalResult(String data) {
        ServerLogInterval interval = new ServerLogInterval();
        interval.setTestType("UDP");
        String str[] = data.split(",");
        for (String s : str) {
            String[] inner = s.split("#");
            if (inner.length == 2) {
                switch (inner[0].trim()) {
                    case "INT":
                        interval.setInterval(inner[1] + " sec");
                        break;
                    case "TR":
                        interval.setTransfer(inner[1]);
                        break;
                    case "BW":
                        interval.setBandWidth(inner[1]);
                        break;
                    case "DR":
                        interval.setTestDirection(inner[1]);
                        break;
                    case "JI":
                        interval.setJitter(inner[1] + " ms");
                        break;
                    case "LP":
                        interval.setLostPacket(inner[1]);
                        break;
                    case "TP":
                        interval.setTotalPacket(inner[1]);
                        break;
                }
            }
        }

        double perPacketLoss = 0;
        try {
            // LP 3 and TP 150 give 3*100/150 = 2.0, and the info becomes "3/150(" +
            // truncateDouble(2.0, 1) + "%)". Non-numeric text leaves 0, while TP "0" yields
            // Infinity, or NaN for 0/0, instead of an exception.
            perPacketLoss = (Double.parseDouble(interval.getLostPacket()) * 100) / Double.parseDouble(interval.getTotalPacket());
        } catch (NumberFormatException e) {
        }
        String packetInfo = interval.getLostPacket() + "/" + interval.getTotalPacket() + "(" + WiFiPerfUtil.truncateDouble(perPacketLoss, 1) + "%)";

        interval.setPacketInfo(packetInfo);

        interval.setCreatedDate(WiFiPerfUtil.getCurrentDateTime());
        interval.setServerLogId(serverLogDetail.getId());
        addServerLogInterval(interval);
    }

    /**
     * Unlike the TCP final result, this one has no zero-transfer check, so every UDP final line is
     * saved.
     */
    private void parseAndSaveUDPFinalResult(String data) {
        Log.v(TAG, "final udp result " + data);
        serverLogDetail.setTestType("UDP");
        String str[] = data.split(",");
        for (String value : str) {
            Log.v(TAG, "final udp value " + value);
            String[] inner = value.split("#");
            if (inner.length == 2) {
                Log.v(TAG, "inner 0 " + inner[0]);
                Log.v(TAG, "inner 1 " + inner[1]);
                switch (inner[0].trim()) {
                    case "INT":
                        serverLogDetail.setInterval(inner[1] + " sec");
                        break;
                    case "TR":
                        serverLogDetail.setTransfer(inner[1]);
                        break;
                    case "BW":
                        serverLogDetail.setBandWidth(inner[1]);
                        break;
                    case "DR":
                        serverLogDetail.setTestDirection(inner[1]);
                        break;
                    case "JI":
                        serverLogDetail.setJitter(inner[1] + " ms");
                        break;
                    case "LP":
                        serverLogDetail.setLostPacket(inner[1]);
                        break;
                    case "TP":
                        serverLogDetail.setTotalPacket(inner[1]);
                        break;
                }
            }
        }

        double perPacketLoss = 0;
        try {
            perPacketLoss = (Double.parseDouble(serverLogDetail.getLostPacket()) * 100) / Double.parseDouble(serverLogDetail.getTotalPacket());
        } catch (NumberFormatException e) {
        }

        String packetInfo = serverLogDetail.getLostPacket() + "/" + serverLogDetail.getTotalPacket() + "(" + WiFiPerfUtil.truncateDouble(perPacketLoss, 1) + "%)";
        serverLogDetail.setPacketInfo(packetInfo);

        serverLogDetail.setCreatedDate(WiFiPerfUtil.getCurrentDateTime());
        Log.v(TAG, "serverLogDetail " + serverLogDetail.toString());
        updateServerLog(serverLogDetail);
    }

    /**
     * Reads CS (client address), DR (direction) and TT (test type); LS, LP and CP are recognized
     * and discarded. The final parsers later overwrite the type with "TCP" or "UDP".
     */
    private void parseAndSaveConnectionInfo(String data) {
        String str[] = data.split(",");
        for (String s : str) {
            String[] inner = s.split("#");
            if (inner.length == 2) {
                switch (inner[0].trim()) {
                    case "CS":
                        serverLogDetail.setClientIP(inner[1]);
                        break;
                    case "DR":
                        serverLogDetail.setTestDirection(inner[1]);
                        break;
                    case "TT":
                        serverLogDetail.setTestType(inner[1]);
                        break;
                    case "LS":
                        break;
                    case "LP":
                        break;
                    case "CP":
                        break;
                }
            }
        }
        serverLogDetail.setCreatedDate(WiFiPerfUtil.getCurrentDateTime());
        // Puts the record at the head of the list, where later interval and final lines find it.
        addServerLog(serverLogDetail);
    }

    /**
     * Copies eight result fields into the head entry; client address, direction and test type are
     * left as they are. When the list is empty, the update is dropped, including the notification.
     */
    public void updateServerLog(ServerLogDetail item) {
        if (logDetails != null && logDetails.size() > 0) {
            logDetails.get(0).setInterval(item.getInterval());
            logDetails.get(0).setTotalPacket(item.getTotalPacket());
            logDetails.get(0).setTransfer(item.getTransfer());
            logDetails.get(0).setLostPacket(item.getLostPacket());
            logDetails.get(0).setJitter(item.getJitter());
            logDetails.get(0).setBandWidth(item.getBandWidth());
            logDetails.get(0).setCreatedDate(item.getCreatedDate());
            logDetails.get(0).setPacketInfo(item.getPacketInfo());

            // The update is delivered by starting ServerLogActivity again, with the record as JSON
            // under "server_log" and a true "update_server_log" flag.
            if (ServerLogActivity.isRunning) { // only add to log activity, if it is already running..
                Intent intent = new Intent(this, ServerLogActivity.class);
                Gson gson = new Gson();
                String logs = gson.toJson(item);
                intent.putExtra("server_log", logs);
                intent.putExtra("update_server_log", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Needs a non-empty list; after deleteServerLogs, the intervals of a test that is still
     * running are dropped until the next connection line.
     */
    public void addServerLogInterval(ServerLogInterval serverLogInterval) {

        if (logDetails != null && logDetails.size() > 0) {
            logDetails.get(0).getIntervals().add(0, serverLogInterval);

            if (ServerLogActivity.isRunning) { // only add to log activity, if it is already running..
                Intent intent = new Intent(this, ServerLogActivity.class);
                Gson gson = new Gson();
                String logs = gson.toJson(serverLogInterval);
                intent.putExtra("interval_log", logs);
                intent.putExtra("add_interval", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Prepends, so the newest test is always at index 0.
     */
    public void addServerLog(ServerLogDetail serverLogDetail) {
        if (logDetails != null) {
            logDetails.add(0, serverLogDetail);
            if (ServerLogActivity.isRunning) { // only add to log activity, if it is already running..
                Intent intent = new Intent(this, ServerLogActivity.class);
                Gson gson = new Gson();
                String logs = gson.toJson(serverLogDetail);
                intent.putExtra("server_log", logs);
                intent.putExtra("add_server_log", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Replaces the list rather than clearing it; serverLogDetail keeps pointing at the old record,
     * which no longer sits at index 0.
     */
    public void deleteServerLogs() {
        logDetails = new ArrayList<>();
    }

    private void startPerfServer() {

        ArrayList<String> parameter = new ArrayList<String>();

        // API 20 (KITKAT_WATCH) and later run iperf3_server; older releases run
        // iperf3_server_old_v, both from the files directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            parameter.add(getFilesDir() + "/iperf3_server");
        else
            parameter.add(getFilesDir() + "/iperf3_server_old_v");

        parameter.add("-s");
        parameter.add("-p" + port);

        // Only stdout is read below; the error strings checked there must appear on that stream.
        ProcessBuilder builder = new ProcessBuilder(parameter);
        try {

            process = builder.start();

            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            Log.v(TAG, "Trying to start server with parameter \n" + parameter.toString());

            // Status turns to Yes as soon as the process launches, before any line shows that the
            // listener bound.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    portText.setText("" + port);
                    yesNoText.setText("Yes");
                }
            });

            String data;
            // readLine returns null once the process closes stdout, which happens when it exits or
            // is destroyed or killed.
            while ((data = in.readLine()) != null) {
                Log.v(TAG, data);

                if (data.contains("iperf3: error - unable to start listener for connections:")) {

                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // On a listener bind failure, restarts recursively inside this loop, then
                    // leaves this loop, whose reader is closed.
                    startPerfServer();
                    break;
                } else if (data.contains("beginning of crash")) {
                    //  handle crash log
                    reStartiPerfServer();
                } else if (data.contains("iperf3: error") || data.startsWith("error:")) {
                    //  other errors are ignored
                } else {
                    // Each line that is not an error goes to the tag parser, on this thread.
                    processRawServerLogResponse(data);
                }
            }
            // Reached when output ends normally; a nested restart posts its own No when its run
            // ends.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    portText.setText("" + port);
                    yesNoText.setText("No");
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            // Retries after an IOException only while the executable is there and runnable.
            if (new File(parameter.get(0)).canExecute())
                startPerfServer();
        } catch (Exception e) {
            // Other exceptions, including ones thrown by the parsers, end this run without posting
            // No.
            e.printStackTrace();
        }
    }

    /**
     * Runs killall for both executable names, then destroys the held process; the status view
     * changes through the UI queue.
     */
    private void stopPerfServer() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yesNoText.setText("No");
            }
        });

        stopProcess();

        if (process != null) {
            try {
                process.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Both names are killed because either variant may be the one that is running.
     */
    public void stopProcess() {
        killProcessByName("iperf3_server");
        killProcessByName("iperf3_server_old_v");
    }

    public final Boolean killProcessByName(String mProcessName) {
        // The result only says whether killall was launched; its exit code is never checked.
        return execCommand(getFilesDir() + "/killall " + mProcessName);
    }

    /**
     * Runtime.exec(String) splits the command on whitespace into program and arguments, and
     * returns without waiting. An IOException on launch gives false.
     */
    public static final boolean execCommand(String mCommand) {
        boolean isExecuted = false;
        try {
            Runtime.getRuntime().exec(mCommand);
            isExecuted = true;
        } catch (IOException e) {
        }
        return isExecuted;
    }

    public void startTCPListener() {

        // Set before the thread starts, so the new loop enters. Each call binds a new ServerSocket
        // on the same port; if the old one is still open, the bind fails, and the new thread logs
        // the error and ends.
        socketFlag = true;
        Log.v(TAG, "Just Before Start Socket Listener");
        TCPSocketListenerThread serverThread = new TCPSocketListenerThread();
        serverThread.start();
    }

    public void stopTCPListener() {
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                // Closing the socket makes a blocked accept throw in the listener thread; the flag
                // change after it ends that loop at its next check.
                serverSocket.close();
                socketFlag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "Exception " + e.getMessage());
        }
    }

    private String getWiFiInfo() {
        String data = null;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiManager.isWifiEnabled()) {
            // The regex strips one leading and one trailing quote, so "\"Home\"" becomes Home, and
            // the reply reads "SSID#Home$#$BSSID#" plus the BSSID. Returns null when Wi-Fi is off.
            data = "SSID#" + wifiInfo.getSSID().replaceAll("^\"|\"$", "") + "$#$BSSID#" + wifiInfo.getBSSID();
        }
        return data;
    }

    private String getLocalIpAddress() {
        String strIpAddress = null;
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiManager.isWifiEnabled()) {
            int ipAddress = wifiInfo.getIpAddress();
            strIpAddress = Formatter.formatIpAddress(ipAddress);
        }
        return strIpAddress;
    }

    /**
     * Accept loop of the info listener. The inner catch keeps the loop running after an accept
     * failure, including the one caused by stopTCPListener, until socketFlag is false. The outer
     * catch covers a failed bind.
     */
    class TCPSocketListenerThread extends Thread {
        @Override
        public void run() {
            super.run();
            Socket client;

            try {
                Log.v(TAG, "In Start Socket Listener Thread");

                SERVERIP = getLocalIpAddress();
                Log.v(TAG, "SERVERIP " + SERVERIP);
                serverSocket = new ServerSocket(SERVERPORT);

                while (socketFlag) {
                    try {
                        client = serverSocket.accept();
                        final BackgroundClient backgroundClient = new BackgroundClient(client);
                        backgroundClient.start();
                    } catch (Exception e) {
                        Log.e(TAG, "Exception " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception " + e.getMessage());
            }
        }
    }

    /**
     * Serves one request per connection on its own thread, so a slow client does not hold up the
     * accept loop.
     */
    class BackgroundClient extends Thread {

        Socket socket;

        public BackgroundClient(Socket client) {
            this.socket = client;

        }

        @Override
        public void run() {
            super.run();
            try {
                OutputStreamWriter writer = new OutputStreamWriter(socket.getOutputStream());
                BufferedReader mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Blocks until the client sends a line or closes; a close yields null, which the
                // isEmpty check treats as no command.
                String mServerCommand = mBufferIn.readLine();
                Log.v(TAG, "Getting Command..");

                // Only EP_WiFi_Info is answered, and only while Wi-Fi is on (data is null when it
                // is off); the socket is closed in every case.
                if (!TextUtils.isEmpty(mServerCommand) && mServerCommand.equalsIgnoreCase("EP_WiFi_Info")) {
                    final String data = getWiFiInfo();
                    Log.v(TAG, "Write Data to socket stream.." + data);
                    if (data != null)
                        writer.write(data);
                    writer.flush();
                }
            } catch (IOException e) {
                Log.e(TAG, "IOException " + e.getMessage());
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
