/*
 * Pings a fixed host on a background thread as soon as its view is created and shows the output
 * line by line in a TextView. Each ping reply and the final summary arrive through Ping's listener
 * and are posted to the UI thread. There each line is appended to a shared buffer and the whole
 * buffer is written back to the view, so results accumulate instead of replacing each other.
 */
package com.welnelin.android.haoshiqi.laboratory;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.laboratory.ping.Ping;
import com.welnelin.android.haoshiqi.laboratory.ping.PingResult;
import com.welnelin.android.haoshiqi.laboratory.ping.PingStats;

import java.net.UnknownHostException;

public class PingResultFragment extends Fragment {
    public TextView pingResult;
    public String mPing;
    public StringBuffer sb;
    /**
     * Runs on a new thread so that doPing and its network waits stay off the UI thread; exceptions
     * are only printed.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                doPing();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void appendResultsText(final String text) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Appends happen on the UI thread, in the order the callbacks post them.
                sb.append(text + "\n");
                pingResult.setText(sb.toString());
            }
        });
    }

    private void doPing() throws Exception {
        if (TextUtils.isEmpty(mPing)) {
            appendResultsText("Invalid Ip Address");
            return;
        }
        // Pings five times, each with a 1000 ms timeout; a result line looks like
        // <address>==<name>,no:2,lost: 0,12.50 ms, and onFinished then adds the min, average and
        // max times.
        Ping.onAddress(mPing).setTimeOutMillis(1000).setTimes(5).doPing(new Ping.PingListener() {
            @Override
            public void onResult(PingResult pingResult, PingStats pingStats) {
                appendResultsText(String.format("%s==%s,no:%d,lost: %d,%.2f ms",
                        pingResult.getAddress().getHostAddress(),
                        pingResult.getAddress().getHostName(),
                        pingStats.getNoPings(),
                        pingStats.getPacketsLost(),
                        pingResult.getTimeTaken()));
            }

            @Override
            public void onFinished(PingStats pingStats) {
                appendResultsText(String.format("Min/Avg/Max Time: %.2f/%.2f/%.2f ms",
                        pingStats.getMinTimeTaken(),
                        pingStats.getAverageTimeTaken(),
                        pingStats.getMaxTimeTaken()));
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Starts another ping round and returns the buffer as it stands at that moment, before any
     * line from the new round arrives.
     */
    public String getpingresult() {
        new Thread(runnable).start();
        return sb.toString();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pingresult , container, false);
        pingResult = view.findViewById(R.id.pingResult);
        // The target, buffer and TextView are all set before the thread starts, because doPing and
        // appendResultsText read them.
        mPing = "m.api.store.example";
        sb = new StringBuffer();
        new Thread(runnable).start();
        return view;
    }
}
