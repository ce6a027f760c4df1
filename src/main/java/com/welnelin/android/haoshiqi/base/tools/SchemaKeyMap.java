/*
 * Routes app-scheme URLs to the screens that handle them. A static block instantiates a list of
 * SchemaBase classes and files each under the hashCode of every key it reports, in one SparseArray
 * held by a single shared instance. getSchemaBase accepts only URLs starting with one of two
 * scheme prefixes, drops the query and looks up the rest; startActivity records the route for
 * tracking, and startSchemaActivity then asks the schema for its activity class, an optional ready
 * intent and extra parameters before launching. getFragment uses the same lookup to build a
 * Fragment instead of starting an activity.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.browser.AIOWebBrowserFragment;
import com.welnelin.android.haoshiqi.schema.ActivityShareSchema;
import com.welnelin.android.haoshiqi.schema.CartSchema;
import com.welnelin.android.haoshiqi.schema.CommentListSchema;
import com.welnelin.android.haoshiqi.schema.CoupleSkuListSchema;
import com.welnelin.android.haoshiqi.schema.CouplesBuyDetailSchema;
import com.welnelin.android.haoshiqi.schema.CouplesCategorySchema;
import com.welnelin.android.haoshiqi.schema.CouplesInviteSchema;
import com.welnelin.android.haoshiqi.schema.CouplesSearchSchema;
import com.welnelin.android.haoshiqi.schema.CouponSchema;
import com.welnelin.android.haoshiqi.schema.CouponSkuListSchema;
import com.welnelin.android.haoshiqi.schema.DetailSchema;
import com.welnelin.android.haoshiqi.schema.GroupCouponSkuListSchema;
import com.welnelin.android.haoshiqi.schema.GroupPurchaseRuleSchema;
import com.welnelin.android.haoshiqi.schema.HomeSchema;
import com.welnelin.android.haoshiqi.schema.HybridErrorSchema;
import com.welnelin.android.haoshiqi.schema.HybridSchema;
import com.welnelin.android.haoshiqi.schema.HybridUrlSchema;
import com.welnelin.android.haoshiqi.schema.InAppWebSchema;
import com.welnelin.android.haoshiqi.schema.InternalSearchSchema;
import com.welnelin.android.haoshiqi.schema.LoginSchema;
import com.welnelin.android.haoshiqi.schema.LotteryActivityDetailSchema;
import com.welnelin.android.haoshiqi.schema.LotteryActivityListSchema;
import com.welnelin.android.haoshiqi.schema.MerchantSchema;
import com.welnelin.android.haoshiqi.schema.OnlineServiceSchema;
import com.welnelin.android.haoshiqi.schema.OpenImSchema;
import com.welnelin.android.haoshiqi.schema.OrderConfirmSchema;
import com.welnelin.android.haoshiqi.schema.OrderDetailSchema;
import com.welnelin.android.haoshiqi.schema.OutsideWebSchema;
import com.welnelin.android.haoshiqi.schema.RefundDetailSchema;
import com.welnelin.android.haoshiqi.schema.SelectProvinceSchema;
import com.welnelin.android.haoshiqi.schema.SkuSchema;
import com.welnelin.android.haoshiqi.schema.UserCenterSchema;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBase;
import com.welnelin.android.haoshiqi.schema.utils.SchemaResult;

import timber.log.Timber;

public class SchemaKeyMap {
    public static final String TAG = SchemaKeyMap.class.getSimpleName();
    /**
     * Created by its own initializer, which runs before the static block below because it is
     * declared earlier; reversing that order would make the registration call hit a null instance.
     */
    public static SchemaKeyMap sSchemaKeyMap = new SchemaKeyMap();

    /**
     * Keyed by String.hashCode of each schema key, not the key itself, so two keys with equal hash
     * codes share a slot and the one registered later wins; a key repeated across classes likewise
     * ends up with the last class.
     */
    public SparseArray<SchemaBase> mSchemaBaseArray = new SparseArray<SchemaBase>();

    /**
     * Values passed to SchemaBase.getSchemaClass and getSchemaParams to ask for the activity form
     * or the fragment form of a schema.
     */
    public static final int TYPE_ACTIVITY = 0;
    public static final int TYPE_FRAGMENT = 1;

    public static SchemaKeyMap getInstance() {
        return sSchemaKeyMap;
    }
    private boolean isSchemaAvalible(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("haoshiqi://") ||  url.startsWith("welnelin://"));
    }
    private void register(Class... calsses) {
        if (calsses != null && calsses.length > 0) {
            for (Class cls : calsses) {
                try {
                    // Each class needs a public no-argument constructor; if creating it or reading
                    // its keys throws, the exception is logged and registration moves on to the
                    // next class.
                    SchemaBase schemaBase = (SchemaBase) cls.newInstance();
                    for (String key : schemaBase.getSchemaBaseInfo()) {
                        mSchemaBaseArray.put(key.hashCode(), schemaBase);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("" + e.getMessage(), e);
                }
            }
        }
    }

    static {
        // Runs once when the class loads, so every lookup sees the full table; a schema class left
        // out of this list can never be matched.
        sSchemaKeyMap.register(ActivityShareSchema.class, CouplesCategorySchema.class,
                GroupCouponSkuListSchema.class, InAppWebSchema.class, OnlineServiceSchema.class,
                CartSchema.class, CouplesInviteSchema.class, GroupPurchaseRuleSchema.class,
                InternalSearchSchema.class, OpenImSchema.class, SelectProvinceSchema.class,
                CouplesSearchSchema.class, HomeSchema.class, LoginSchema.class,
                OrderConfirmSchema.class, SkuSchema.class, CommentListSchema.class, CouponSchema.class,
                HybridErrorSchema.class, LotteryActivityDetailSchema.class, OrderDetailSchema.class,
                UserCenterSchema.class, CoupleSkuListSchema.class, CouponSkuListSchema.class,
                HybridSchema.class, LotteryActivityListSchema.class, OutsideWebSchema.class,
                CouplesBuyDetailSchema.class, DetailSchema.class, HybridUrlSchema.class,RefundDetailSchema.class,
                MerchantSchema.class);
    }

    /**
     * Type 2 always yields a web fragment for the raw url, type 3 builds the fragment a registered
     * schema names, and any other type returns null.
     */
    public Fragment getFragment(int type, String url) {
        Fragment fragment = null;
        switch (type) {
            case 2: //Hybrid
                fragment = new AIOWebBrowserFragment();
                Bundle args = new Bundle();
                args.putString("url", url);
                args.putBoolean("showToolbar", false);
                args.putBoolean("showBack", false);
                args.putBoolean("enableRefresh", true);
                args.putBoolean("showShare", false);
                fragment.setArguments(args);
                break;
            case 3: //Fragment
                // For type 3, a URL with no registered schema, a schema with no fragment class, or
                // a failed instantiation leaves fragment null.
                SchemaBase schemaBase = getSchemaBase(url);
                Class cls = null;
                if (schemaBase != null) {
                    cls = schemaBase.getSchemaClass(TYPE_FRAGMENT, url);
                    if (cls != null) {
                        try {
                            Object obj =  cls.newInstance();
                            if (obj instanceof Fragment) {
                                fragment = (Fragment) obj;
                                // If getSchemaParams throws, the exception is caught below and the
                                // fragment is still returned, only without arguments.
                                Bundle bundle = schemaBase.getSchemaParams(url, TYPE_FRAGMENT);
                                if (bundle != null) {
                                    fragment.setArguments(bundle);
                                }
                            } else {
                                return null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }

        return  fragment;
    }

    public SchemaBase getSchemaBase(String url) {
        if (isSchemaAvalible(url)) {
            try {
                Uri uri = Uri.parse(url);
                String spm = uri.getQueryParameter(Tracker.getTrackKey());
            } catch (Throwable throwable) {

            }
            String key = url.split("\\?")[0];
            Timber.tag(TAG).d("get schema: %s", key);
            SchemaBase schemaBase = mSchemaBaseArray.get(key.hashCode());
            return schemaBase;
        }
        return null;
    }

    public void startActivity(Context context, String url, String spm) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Leading and trailing whitespace is trimmed before parsing and lookup.
        url = url.trim();
        try {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            String host = uri.getHost();
            TrackSPM.setRouteIfEmpty(TextUtils.isEmpty(path) ? host : path, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        SchemaBase schemaBase = getSchemaBase(url);
        // A URL with no matching schema is ignored without any message.
        if (schemaBase != null) {
            Timber.tag(TAG).i("schema:" + url + ", class:" + schemaBase.getClass().getSimpleName());
            startSchemaActivity(context, schemaBase, url, spm);
        }
    }

    /**
     * Unlike the other overload, this one records no route and starts an activity only when type
     * is 3; any other type does nothing after the lookup.
     */
    public void startActivity(Context context, int type, String url, String spm) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        url = url.trim();
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        String host = uri.getHost();
        if (TextUtils.isEmpty(path)) {
            String page = host;
        }
        SchemaBase schemaBase = getSchemaBase(url);
        if (schemaBase != null) {
            Timber.tag(TAG).i("schema:" + url + ", class:" + schemaBase.getClass().getSimpleName());
            if (type == 3) {
                startSchemaActivity(context, schemaBase, url, spm);
            }
        }
    }

    /**
     * Same launch steps as the four-argument overload below, without adding an spm extra.
     */
    public static void startSchemaActivity(Context activity, SchemaBase schema, String url) {
        try {
            Class ac = schema.getSchemaClass(TYPE_ACTIVITY, url);
            SchemaResult schemaResult = schema.getInitIntent(url, activity);
            if (schemaResult == null) {
                schemaResult = new SchemaResult(null);
            }
            if (schemaResult.handled) {
                return;
            }
            if (schemaResult.intent == null) {
                schemaResult.intent = new Intent(activity, ac);
            } else {
                if (ac != null) schemaResult.intent.setClass(activity, ac);
            }
            Bundle bundle = schema.getSchemaParams(url, TYPE_ACTIVITY);

            if (bundle != null) {
                schemaResult.intent.putExtras(bundle);
            }

            if (!(activity instanceof Activity)) {
                schemaResult.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(schemaResult.intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "Schema parse error: " + url + ", " + e.getMessage() + ", " + e.getClass(),
                    e);
        }
    }
    public static void startSchemaActivity(Context activity, SchemaBase schema, String url, String spm) {
        try {
            Class ac = schema.getSchemaClass(TYPE_ACTIVITY, url);
            // getInitIntent may deal with the URL itself by returning a result marked handled, and
            // then nothing is started; a null result is treated as unhandled with no intent.
            SchemaResult schemaResult = schema.getInitIntent(url, activity);
            if (schemaResult == null) {
                schemaResult = new SchemaResult(null);
            }
            if (schemaResult.handled) {
                return;
            }
            // Without a supplied intent one is built for the schema's activity class; with one,
            // its target is replaced only when the schema names a class, otherwise the supplied
            // intent keeps its own target.
            if (schemaResult.intent == null) {
                schemaResult.intent = new Intent(activity, ac);
            } else {
                if (ac != null) schemaResult.intent.setClass(activity, ac);
            }
            // Extras parsed from the URL are added after the intent is chosen, on top of any
            // extras a supplied intent already carries.
            Bundle bundle = schema.getSchemaParams(url, TYPE_ACTIVITY);

            if (bundle != null) {
                schemaResult.intent.putExtras(bundle);
            }

            // Starting an activity from a context that is not an Activity, such as the
            // application, requires FLAG_ACTIVITY_NEW_TASK.
            if (!(activity instanceof Activity)) {
                schemaResult.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Added after the schema's extras, so a non-empty spm replaces any "spm" value the
            // bundle set.
            if (!TextUtils.isEmpty(spm)) {
                schemaResult.intent.putExtra("spm", spm);
            }
            activity.startActivity(schemaResult.intent);
        } catch (Exception e) {
            // Any exception, such as ActivityNotFoundException when no activity matches the
            // intent, is logged and swallowed; the caller is not told that the launch failed.
            e.printStackTrace();
            LogUtils.e(TAG, "Schema parse error: " + url + ", " + e.getMessage() + ", " + e.getClass(),
                    e);
        }
    }
}
