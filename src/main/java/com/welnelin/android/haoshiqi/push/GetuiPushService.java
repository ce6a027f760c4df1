package com.welnelin.android.haoshiqi.push;

import com.igexin.sdk.PushService;

/**
 * The app's own push service, handed to PushManager.initialize so that the push SDK runs its
 * service under the app's process and name (declared in the manifest). Messages themselves arrive
 * in GetuiIntentService.
 */
public class GetuiPushService extends PushService {
}
