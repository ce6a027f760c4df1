/*
 * Turns push SDK callbacks into app behaviour: a new client id is handed to PushUtils for saving
 * and binding, and a pass-through payload becomes a local notification. onReceiveMessageData
 * decodes the payload bytes, parses them with Gson into a PushMessageInfo and passes that to
 * processMessageInfo. processMessageInfo posts the notification on the "default" channel, with a
 * tap intent that opens SchemaActivity at the message's schema URI. The static notificationId
 * counter is shared by every message in the process and gives each notification its own id and
 * request code.
 */
package com.welnelin.android.haoshiqi.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.SchemaActivity;
import com.welnelin.android.haoshiqi.model.push.PushMessageInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import timber.log.Timber;

/**
 * 推送消息接收服务
 */
public class GetuiIntentService extends GTIntentService {
    /**
     * Serves as both the notification id and the PendingIntent request code, and goes up by one
     * after each post. Messages therefore stack as separate notifications instead of replacing
     * each other. It restarts at 0 when the process starts.
     */
    public static int notificationId = 0;

    /**
     * Used both to create the channel on API 26+ and to build every notification, so the two must
     * stay the same.
     */
    public static String DEFAULT_CHANNEL_ID = "default";

    /**
     * The callbacks left empty ignore those SDK events; nothing else in the service reacts to
     * them.
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Passes the service itself, which bindClientId only turns into a request tag through
        // toString().
        PushUtils.bindClientId(this, clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] data = msg.getPayload();
        if(data != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String message = new String(data);
            try {
                Gson gson = new Gson();
                PushMessageInfo pushMessageInfo = gson.fromJson(message, new TypeToken<PushMessageInfo>(){}.getType());
                Timber.d("pushMessageInfo==%s",pushMessageInfo);
                processMessageInfo(context,pushMessageInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    /**
     * Notifications that processMessageInfo builds open SchemaActivity through their own
     * PendingIntent, so SDK-displayed arrivals and clicks are not used here.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    private void processMessageInfo(Context context,PushMessageInfo pushMessageInfo) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If there is no notification service, the message is dropped without posting.
        if (notificationManager == null) {
            return;
        }
        // Channels exist only from API 26. Creating one with an existing id on every message does
        // not reset an importance the user has changed.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(DEFAULT_CHANNEL_ID, "默认", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentText(pushMessageInfo.content);
        builder.setContentTitle(pushMessageInfo.title);
        builder.setTicker(pushMessageInfo.content);
        // Sound, vibration and lights apply on devices before API 26; on later versions the
        // channel's settings govern.
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setChannelId(DEFAULT_CHANNEL_ID);

        Intent resultIntent = new Intent(context, SchemaActivity.class);
        // The schema string becomes the intent data that SchemaActivity receives. A null message
        // object throws here and is caught in onReceiveMessageData.
        resultIntent.setData(Uri.parse(pushMessageInfo.message.schema));
        resultIntent.putExtra("online", DWDApplication.getOnline());
        resultIntent.putExtra("receipt",pushMessageInfo.receiptProperties);
        resultIntent.putExtra("content",pushMessageInfo.content);
        resultIntent.putExtra("title",pushMessageInfo.title);
        // Marks the launch as coming from a push, next to the receipt, content and title copied
        // from the message.
        resultIntent.putExtra("ispush",true);
        Timber.d("APPOPENNO==push==%s==online：%s",pushMessageInfo.receiptProperties,DWDApplication.getOnline());
        // NEW_TASK is required to start an activity from a service context.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The distinct request code keeps PendingIntents apart when two messages share a schema
        // URI, because extras do not make intents differ. FLAG_ONE_SHOT lets each one fire once,
        // and FLAG_IMMUTABLE is added from API 23.
        builder.setContentIntent(PendingIntent.getActivity(context, notificationId, resultIntent,
                PendingIntent.FLAG_ONE_SHOT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        notificationManager.notify(notificationId, builder.build());
        notificationId++;
    }
}
