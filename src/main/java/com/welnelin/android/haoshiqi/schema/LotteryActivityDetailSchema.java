/*
 * Routes lotteryactivitydetail links to LuckDrawGoodsDetailActivity for every type and forwards
 * the pinActivityId query value under activity_id.
 */
package com.welnelin.android.haoshiqi.schema;

import android.net.Uri;
import android.os.Bundle;

import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 抽奖活动详情页
 * Test Schema:
 * haoshiqi://com.welnelin/lotteryactivitydetail?pinActivityId=7
 */

public class LotteryActivityDetailSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/lotteryactivitydetail");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        return LuckDrawGoodsDetailActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        Uri uri = Uri.parse(url);
        Bundle args = new Bundle();
        // The key is renamed from pinActivityId to activity_id. The value stays a string, and it
        // is null when the parameter is absent.
        args.putString("activity_id", uri.getQueryParameter("pinActivityId"));
        return args;
    }
}
