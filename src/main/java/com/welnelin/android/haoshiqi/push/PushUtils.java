/*
 * Keeps the push client id in preferences and binds it to the logged-in user with a POST to
 * /user/bindpushclient. On a successful reply, the returned alias and tags are registered with the
 * SDK's PushManager. The one-argument bindClientId re-sends the saved id, for example after login,
 * while the SDK callback passes a fresh id that is saved first.
 */
package com.welnelin.android.haoshiqi.push;

import android.text.TextUtils;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.push.UserTag;
import com.igexin.sdk.PushManager;

import java.util.HashMap;

public class PushUtils {

    /**
     * Preference key read by getClientId and written by saveClientId; both use it exactly as
     * written.
     */
    public static final String TAG_CLINTID = "preTagClintId ";

    public static void bindClientId(Object context) {
        bindClientId(context, null);
    }


    public static String getClientId() {
        return PreferenceUtils.getPrefString(TAG_CLINTID, "");
    }


    public static void saveClientId(String clientId) {
        PreferenceUtils.setPrefString(TAG_CLINTID, clientId);
    }

    /**
     * 绑定用户和推送clientId
     */
    public static void bindClientId(Object context, String clientId) {
        // An empty or null id falls back to the saved one, and a non-empty id is saved first. The
        // save happens before the login check, so an id received while logged out is kept for a
        // later bind.
        if (TextUtils.isEmpty(clientId)) {
            clientId = getClientId();
        } else {
            saveClientId(clientId);
        }
        // Without a login user or token, nothing is sent and only the save above takes effect.
        if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("clientId", clientId);
        ApiResultListener listener = new ApiResultListener<UserTag>() {

            @Override
            public void onResult(ApiResult<UserTag> result) {
                // Only a successful result with a payload binds the alias; tags are set only when
                // the payload has them.
                if (result.isSuccess()) {
                    if (result.payload != null) {
                        UserTag userTag = result.payload;
                        PushManager.getInstance().bindAlias(DWDApplication.getInstance(), userTag.alias);
                        if (userTag.getTags() != null) {
                            // The current time in milliseconds, as a string, serves as the tag
                            // request's serial number.
                            PushManager.getInstance().setTag(DWDApplication.getInstance(), userTag.getTags(),
                                    System.currentTimeMillis() + "");
                        }
                    }
                }
            }
        };
        // The request tag is the caller's toString() value, or null when no context is given.
        String tag = context != null ? context.toString() : null;
        ApiManager.post("/user/bindpushclient", params, listener, UserTag.class, tag);
    }
}
