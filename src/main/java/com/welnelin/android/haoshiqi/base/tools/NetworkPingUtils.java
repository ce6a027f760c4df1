/*
 * Pings a host and builds a text report. Each reply adds a line with address, host name, ping
 * count, packets lost and time. When the run finishes, a line with minimum, average and maximum
 * times is added and the whole report goes to the listener with success true. An error thrown
 * while starting, or reported by the pinger, reaches the listener as false with a null result.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.laboratory.ping.Ping;
import com.welnelin.android.haoshiqi.laboratory.ping.PingResult;
import com.welnelin.android.haoshiqi.laboratory.ping.PingStats;

import java.util.Locale;

public class NetworkPingUtils {
    public OnPingListener listener;
    /**
     * Nothing clears this buffer, so a second run on the same instance reports the earlier lines
     * before the new ones.
     */
    public StringBuilder stringBuffer=new StringBuilder();

    public static interface OnPingListener{
        void onResult(boolean success, String result);
    }

    public void ping(OnPingListener listener){
        ping("m.api.mall.example",listener);
    }

    public void ping(String url,OnPingListener listener){
        // The listener is stored before the ping starts because the pinger's callbacks read the
        // field, not this parameter.
        setOnPingListener(listener);
        try{
            doPing(url);
        }catch (Throwable throwable){
            if(listener!=null){
                listener.onResult(false,null);
            }
        }
    }

    public void setOnPingListener(OnPingListener listener){
        this.listener=listener;
    }

    /**
     * 把记录追加到缓冲区
     */
    private void appendResultsText(String mResultsText){
        stringBuffer.append((mResultsText)).append("\n");
    }

    private void doPing(String url) throws Exception {
        // An empty host only adds a line to the buffer, and the listener is not called.
        if (TextUtils.isEmpty(url)) {
            appendResultsText("Invalid Ip Address");
            return;
        }

        // Five pings, with a one-second timeout for each.
        Ping.onAddress(url).setTimeOutMillis(1000).setTimes(5).doPing(new Ping.PingListener() {
            @Override
            public void onResult(PingResult pingResult, PingStats pingStats) {
                appendResultsText(String.format(Locale.getDefault(),
                        "%s==%s,no:%d,lost: %d,%.2f ms",
                        pingResult.getAddress().getHostAddress(),
                        pingResult.getAddress().getHostName(),
                        pingStats.getNoPings(),
                        pingStats.getPacketsLost(),
                        pingResult.getTimeTaken()
                ));
            }

            @Override
            public void onError(Exception e) {
                if(listener!=null){
                    listener.onResult(false,null);
                }
            }

            @Override
            public void onFinished(PingStats pingStats) {
                appendResultsText(String.format(Locale.getDefault(),
                        "Min/Avg/Max Time: %.2f/%.2f/%.2f ms",
                        pingStats.getMinTimeTaken(),
                        pingStats.getAverageTimeTaken(),
                        pingStats.getMaxTimeTaken()));

                if(listener!=null){
                    listener.onResult(true,stringBuffer.toString());
                }
            }
        });
    }

}
