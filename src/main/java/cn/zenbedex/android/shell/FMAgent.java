/*
 * Builds a per-install device token for risky requests. init stores the application context and
 * environment and makes sure a persistent install id exists. onEvent then packs that id with the
 * environment, package name, device model, SDK level and the current time into JSON, and returns
 * it Base64-encoded on one line. The context and environment are static volatile fields shared
 * across threads. onEvent returns "" until init has stored both.
 */
package cn.zenbedex.android.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Device risk agent: after init, onEvent gives the "black box", a token describing this install
 * and device that goes with risky requests (sign-in, orders) for the server to judge.
 */
public class FMAgent {
    public static final String ENV_PRODUCTION = "production";
    public static final String ENV_SANDBOX = "sandbox";

    private static final String PREFS = "fm_agent";
    private static final String KEY_INSTALL_ID = "install_id";

    private static volatile Context sContext;
    private static volatile String sEnv;

    public static void init(Context context, String env) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // The application context is kept when there is one, so this static field never holds on
        // to an Activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sEnv = env;
        // Creates and stores the install id now, so a later onEvent only reads it.
        installId(sContext);
    }

    /**
     * Synchronized so that two concurrent first calls cannot each create and store a different
     * UUID. The id lives in SharedPreferences and stays the same across restarts until app data is
     * cleared.
     */
    private static synchronized String installId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    /**
     * The black box for this moment; "" before init.
     */
    public static String onEvent(Context context) {
        // The caller's context is used only when init has not stored one. A null env, even after
        // init, still gives "".
        Context ctx = sContext != null ? sContext : context;
        if (ctx == null || sEnv == null) {
            return "";
        }
        try {
            JSONObject box = new JSONObject();
            box.put("id", installId(ctx));
            box.put("env", sEnv);
            box.put("pkg", ctx.getPackageName());
            box.put("model", Build.MANUFACTURER + " " + Build.MODEL);
            box.put("os", Build.VERSION.SDK_INT);
            // The timestamp makes each call's token differ, even on the same device.
            box.put("ts", System.currentTimeMillis());
            return Base64.encodeToString(box.toString().getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
