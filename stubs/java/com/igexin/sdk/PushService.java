// Stand-in for the Getui push SDK's PushService (com.igexin.sdk), because no registry serves it:
// the service the SDK would run its connection in; here it binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
