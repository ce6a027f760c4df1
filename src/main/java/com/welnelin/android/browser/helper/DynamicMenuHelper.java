/*
 * Turns one side of a page's menu message into toolbar entries, read from message.data[position],
 * skipping elements that are not objects. A null message, null data or a missing side gives an
 * empty list. Each entry carries extras with the message's callbackId and a JSON answer string
 * {"id","tag","data"}, ready to send back when the item is tapped.
 */
package com.welnelin.android.browser.helper;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.widget.BrowserToolbar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds toolbar menus from a page's addNavigationBarMenu call. Its data holds one array per side
 * ("left", "right") of items {id, title, icon, tag, data}: icon is an image link or the name of a
 * drawable of the app. A tapped item answers the call's callbackId with
 * {"id":..,"tag":..,"data":..}.
 */
public class DynamicMenuHelper {

    /**
     * @param position "left" or "right"
     * @param index    the side's number (1 left, 2 right): items without an id get index * 100 + their place
     */
    public ArrayList<BrowserToolbar.MenuEntity> buildMenu(Context context, Message message, String position, int index) {
        ArrayList<BrowserToolbar.MenuEntity> list = new ArrayList<>();
        if (message == null || message.data == null) {
            return list;
        }
        JSONArray items = message.data.optJSONArray(position);
        if (items == null) {
            return list;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            BrowserToolbar.MenuEntity entity = new BrowserToolbar.MenuEntity();
            int id = item.optInt("id", 0);
            // Ids of 0 or below are replaced. With index 2, the third element (i = 2) without an
            // id gets 2 * 100 + 2 + 1 = 203. Skipped elements still count in i.
            entity.id = id > 0 ? id : index * 100 + i + 1;
            entity.title = item.optString("title", "");
            entity.tag = item.optString("tag", "");
            String icon = item.optString("icon", "");
            if (!TextUtils.isEmpty(icon)) {
                // Any icon starting with "http" (https included) is taken as a link; anything else
                // is looked up as a drawable name, and getIdentifier gives 0 when no drawable has
                // that name.
                if (icon.startsWith("http")) {
                    entity.iconUrl = icon;
                } else if (context != null) {
                    entity.iconRes = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
                }
            }
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("callbackId", message.callbackId);
            try {
                JSONObject answer = new JSONObject();
                answer.put("id", entity.id);
                answer.put("tag", entity.tag);
                Object data = item.opt("data");
                if (data != null) {
                    // "data" is copied as it is (object, array or primitive); when it is absent,
                    // the answer has no data key.
                    answer.put("data", data);
                }
                extras.put("data", answer.toString());
            } catch (Exception ignore) {
            }
            entity.extras = extras;
            list.add(entity);
        }
        return list;
    }
}
