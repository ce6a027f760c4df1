/*
 * Maps the activityshare URL to DiscountShareActivity and passes the URL's activityId along under
 * the key "activityIdTag". Each time the params are built, it also logs a UMeng invite event.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.user.discount.DiscountShareActivity;

import java.util.ArrayList;

/**
 * 活动分享页
 */

public class ActivityShareSchema extends SchemaBaseImp {

    /**
     * Name of the query parameter read from the URL; the bundle key it is stored under is
     * different.
     */
    public final static String TAG_ACTIVITY_ID = "activityId";

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/activityshare");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return DiscountShareActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        // Logged on every params request, before the URL is parsed.
        UMengEventUtils.inviteGetCoupon("","首页－推荐有奖");
        Uri uri = Uri.parse(url);
        // A missing parameter puts null into the bundle.
        String activityId = uri.getQueryParameter(TAG_ACTIVITY_ID);

        Bundle bundle = new Bundle();
        bundle.putString("activityIdTag",activityId);

        return bundle;
    }
}
