/*
 * Maps couplesinvite to InviteFriendWebActivity and copies three optional query values into the
 * bundle.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.groupbuy.InviteFriendWebActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 拼场-邀请好友参与拼场
 */
public class CouplesInviteSchema extends SchemaBaseImp {

    /**
     * Query parameter whose value becomes "share_url".
     */
    public final static String TAG_URL = "url";

    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> list = new ArrayList<>();
        list.add("haoshiqi://com.welnelin/couplesinvite");
        return list;
    }

    @Override
    public Class getSchemaClass(int index, String url) {
        return InviteFriendWebActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int index) {
        Bundle bundle = new Bundle();
        Uri uri = Uri.parse(url);
        String orderId = uri.getQueryParameter("orderId");
        // Each parameter is added only when it is non-empty: orderId as a long and pinEventId as
        // an int. A value that is present but not numeric throws NumberFormatException.
        if(!TextUtils.isEmpty(orderId)){
            bundle.putLong("order_id",Long.parseLong(orderId));
        }
        String pinEventId = uri.getQueryParameter("pinEventId");
        if(!TextUtils.isEmpty(pinEventId)){
            bundle.putInt("pin_event_id",Integer.parseInt(pinEventId));
        }
        String targetUrl = uri.getQueryParameter(TAG_URL);
        if(!TextUtils.isEmpty(targetUrl)){
            bundle.putString("share_url",targetUrl);
        }
        return bundle;
    }
}
