/*
 * Routes lotteryactivitylist links to LuckDrawListActivity whatever type is requested. Nothing is
 * read from the link, so no arguments are built.
 */
package com.welnelin.android.haoshiqi.schema;

import android.os.Bundle;

import com.welnelin.android.haoshiqi.newversion.activity.LuckDrawListActivity;
import com.welnelin.android.haoshiqi.schema.utils.SchemaBaseImp;

import java.util.ArrayList;

/**
 * 抽奖页
 * Test Schema:
 * haoshiqi://com.welnelin/lotteryactivitylist
 */

public class LotteryActivityListSchema extends SchemaBaseImp {
    @Override
    public ArrayList<String> getSchemaBaseInfo() {
        ArrayList<String> schemaBaseInfo = new ArrayList<>();
        schemaBaseInfo.add("haoshiqi://com.welnelin/lotteryactivitylist");
        return schemaBaseInfo;
    }

    @Override
    public Class getSchemaClass(int type, String url) {
        return LuckDrawListActivity.class;
    }

    @Override
    public Bundle getSchemaParams(String url, int type) {
        // Returns null rather than an empty Bundle, and ignores any query on the link.
        return null;
    }
}
