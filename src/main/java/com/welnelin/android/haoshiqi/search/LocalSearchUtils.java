/*
 * Stores search histories in preferences as JSON string lists, under one fixed group-history key
 * plus caller-chosen keys. saveHistory reads the list through getSearchHistory, moves the term to
 * the front and writes it back under the same key.
 */
package com.welnelin.android.haoshiqi.search;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalSearchUtils {
    public static final String PRE_TAG_GROUP_HISTORY = "pre_tag_group_history";

    public static void clearHistory(String key) {
        // Storing an empty value makes getSearchHistory return null and getGroupSearchHistory
        // return an empty list.
        PreferenceUtils.setPrefString(key, "");
    }

    public static List<String> getGroupSearchHistory() {
        String json = PreferenceUtils.getPrefString(PRE_TAG_GROUP_HISTORY, "");
        Gson gson = new Gson();
        Type cardsType = new TypeToken<ArrayList<String>>() {
        }.getType();
        List<String> data = gson.fromJson(json, cardsType);
        // Gson returns null for the empty default value, so a missing history reads as an empty
        // list, and empty entries are then dropped.
        if (data == null) {
            data = new ArrayList<>();
        }

        List<String> dataList = new ArrayList<>();
        for (String item : data) {
            if (!TextUtils.isEmpty(item)) {
                dataList.add(item);
            }
        }
        return dataList;
    }

    public static ArrayList<String> getSearchHistory(String key) {
        String result = PreferenceUtils.getPrefString(key, null);
        if (TextUtils.isEmpty(result)) {
            // Unlike getGroupSearchHistory, a missing or cleared history gives null, not an empty
            // list.
            return null;
        }
        Gson gson = new Gson();
        Type cardsType = new TypeToken<ArrayList<String>>() {
        }.getType();
        return gson.fromJson(result, cardsType);
    }

    public static void saveGroupHistory(List<String> data) {

        Gson gson = new Gson();
        PreferenceUtils.setPrefString(PRE_TAG_GROUP_HISTORY, gson.toJson(data));
    }

    public static void saveHistory(String key, String search) {
        ArrayList<String> data = getSearchHistory(key);
        if (data == null) {
            data = new ArrayList<>();
        }

        // Removes an earlier equal entry so the term appears once: saving a over [b, a] gives [a,
        // b].
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(search)) {
                data.remove(i);
                break;
            }
        }

        data.add(0, search);

        // Keeps at most ten entries, so an eleventh term drops the oldest, last entry.
        if (data.size() > 10) {
            data.remove(data.size() - 1);
        }

        Gson gson = new Gson();
        PreferenceUtils.setPrefString(key, gson.toJson(data));
    }
}
