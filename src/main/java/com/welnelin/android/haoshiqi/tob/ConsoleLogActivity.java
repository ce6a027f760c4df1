/*
 * Shows a filtered dump of the device log in a list. The constructor sets a default logcat command
 * for the hybrid tag. onCreate binds the list view to a ConsoleLogAdapter that reads the shared
 * logs list, then runs that command once. The refresh button rebuilds the command from the filter
 * field and runs it again. refreshLogs empties the list, fills it line by line from the process
 * output and then notifies the adapter.
 */
package com.welnelin.android.haoshiqi.tob;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ConsoleLogActivity extends BaseTitleActivity {

    /**
     * This is the same list instance the adapter reads, and refreshLogs changes it in place, so it
     * must not be reassigned.
     */
    private List<String> logs;
    private ConsoleLogAdapter adapter;
    private String mArgs;

    public ConsoleLogActivity() {
        logs = new ArrayList<>();
        mArgs = "logcat -d -s hybrid:D";
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_console_log);

        ListView listView = ViewHelper.getView(this, R.id.lv_log);
        adapter = new ConsoleLogAdapter(this, logs);
        listView.setAdapter(adapter);

        final EditText etFilter = ViewHelper.getView(this, R.id.et_filter);
        Button btnRefresh = ViewHelper.getView(this, R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String filter = etFilter.getText().toString().trim();
                // The trimmed filter text becomes the logcat tag at debug level; for example "net"
                // gives "logcat -d -s net:D".
                mArgs = "logcat -d -s " + filter + ":D";
                refreshLogs(mArgs);
            }
        });

        refreshLogs(mArgs);
    }

    private void refreshLogs(String args) {
        // The list is cleared first so each refresh replaces the previous output instead of
        // appending to it; if exec throws, the list stays empty.
        logs.clear();

        try {
            Process process = Runtime.getRuntime().exec(args);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            // The -d option makes logcat dump the buffer and exit, so readLine reaches the end of
            // the stream and the loop ends.
            while ((line = bufferedReader.readLine()) != null) {
                logs.add(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // This is also reached after an IOException, so the view shows whatever the list holds
        // after the cleared state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void whenDestroy() {

    }

}
