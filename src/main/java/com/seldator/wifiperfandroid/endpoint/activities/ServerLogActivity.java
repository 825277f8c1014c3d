/*
 * Shows the server test logs in a RecyclerView and keeps the list current while the screen is
 * open. onCreate parses the launching intent's JSON array of log details and hands a copy to a
 * ServerLogAdapter. Later intents delivered to this same instance arrive in onNewIntent. Their
 * flags insert a new log at the top, add an interval to the top log, or overwrite the top log's
 * summary. The public static isRunning flag is set on create and resume and cleared in finish and
 * onDestroy. The clear button asks for confirmation, empties the adapter, then calls
 * deleteServerLogs on the main activity held by Global.
 */
package com.seldator.wifiperfandroid.endpoint.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.seldator.wifiperfandroid.endpoint.Global;
import com.seldator.wifiperfandroid.endpoint.R;
import com.seldator.wifiperfandroid.endpoint.adapter.ServerLogAdapter;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogDetail;
import com.seldator.wifiperfandroid.endpoint.entity.ServerLogInterval;
import com.seldator.wifiperfandroid.endpoint.helper.WiFiPerfUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ServerLogActivity extends AppCompatActivity {

    private CardView backButton, clearButton;
    private RecyclerView serverLogRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ServerLogAdapter adapter;
    public static boolean isRunning = false;
    private Global global;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 9 and above, extra-large screens are locked to portrait; every other screen keeps
        // the default orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && WiFiPerfUtil.isXLargeScreen(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.server_logs_layout);
        isRunning = true;
        // The cast only succeeds when the application object is a Global; otherwise it throws
        // ClassCastException.
        global = (Global) getApplicationContext();
        // Must run before the adapter is set below, because it is what finds
        // serverLogRecyclerView.
        initUIElements();

        Gson gson = new Gson();
        String serverLogData = getIntent().getStringExtra("server_log_data");
        ArrayList<ServerLogDetail> logsDetails = new ArrayList<>();
        try {
            // A missing extra gives a null string, for which Gson returns null. Malformed JSON
            // throws, is printed, and leaves the empty list in place.
            logsDetails = gson.fromJson(serverLogData, new TypeToken<ArrayList<ServerLogDetail>>() {}.getType());
        }catch (Exception e){ e.printStackTrace(); }
        if (logsDetails == null)
            logsDetails = new ArrayList<>();

        // The adapter gets its own copy, so its add and insert calls work on a list no other code
        // here holds.
        adapter = new ServerLogAdapter(new ArrayList<>(logsDetails));
        serverLogRecyclerView.setAdapter(adapter);
    }

    private void initUIElements() {
        backButton = findViewById(R.id.backCardView);
        clearButton = findViewById(R.id.clearCardView);
        backButton.setOnClickListener(backButtonClick);
        clearButton.setOnClickListener(clearButtonClick);
        serverLogRecyclerView = findViewById(R.id.serverLogRecyclerView);
        mLayoutManager = new LinearLayoutManager(this);
        serverLogRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The three flags are independent and are applied in this order. For example, an intent
        // with both add_server_log and add_interval first inserts the log, then puts the interval
        // on that new top log.
        boolean isAddServerLog = intent.getBooleanExtra("add_server_log", false);
        boolean isAddInterval = intent.getBooleanExtra("add_interval", false);
        boolean isUpdateServerLog = intent.getBooleanExtra("update_server_log", false);

        Gson gson = new Gson();
        if (isAddServerLog) {
            ServerLogDetail logsDetail = null;
            String serverLog = intent.getStringExtra("server_log");
            try {
                logsDetail = gson.fromJson(serverLog, ServerLogDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // add ignores null, so a log that failed to parse inserts nothing. Inserting at 0
            // keeps the newest log first.
            adapter.add(0, logsDetail);
        }

        if (isAddInterval) {
            ServerLogInterval logInterval = null;
            String serverInterval = intent.getStringExtra("interval_log");
            try {
                logInterval = gson.fromJson(serverInterval, ServerLogInterval.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The interval always targets the top log; with no log on screen it is dropped.
            if (adapter.getItemCount() > 0)
                adapter.addInterval(0, logInterval);
        }

        if (isUpdateServerLog) {
            ServerLogDetail logsDetail = null;
            String serverLog = intent.getStringExtra("server_log");
            try {
                logsDetail = gson.fromJson(serverLog, ServerLogDetail.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This overwrites the summary fields of the top log only. It does not add a new row,
            // and with no log on screen it is dropped.
            if (adapter.getItemCount() > 0)
                adapter.update(0, logsDetail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    /**
     * The on-screen back button behaves the same as the system back action.
     */
    private View.OnClickListener backButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private View.OnClickListener clearButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ServerLogActivity.this);

            alert.setMessage("Are you sure you want to clear the log?");
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The adapter is cleared first, so the screen empties even if deleting the
                    // stored logs throws. That exception is only printed.
                    adapter.clearResult();

                    try {
                        global.mainActivity.deleteServerLogs();
                    }catch (Exception e){ e.printStackTrace(); }
                 }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                     // Canceled.
                }
            });

            alert.show();
        }
    };

    @Override
    public void finish() {
        // isRunning is cleared here as well as in onDestroy, so it drops as soon as finishing
        // starts.
        super.finish();
        isRunning = false;
    }
}
