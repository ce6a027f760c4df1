/*
 * Parses component metadata JSON and manages on-disk component versions under the hybrid
 * directory. Package lists come from the "data" object of a server response. Page definitions are
 * read field by field. Downloads are staged under a temp folder, and a staged "<id>_next"
 * directory replaces the live "<id>" directory when applyNextVersion finds its flag file.
 */
package com.welnelin.android.component.utils;

import android.content.Context;
import android.text.TextUtils;

import com.welnelin.android.component.model.ComponentPackage;
import com.welnelin.android.component.model.Page;
import com.welnelin.android.component.model.PageInfo;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComponentUtil {
    public static ComponentPackage parsePackage(String jsonStr) {
        ComponentPackage componentPackage = null;
        try {
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing "data" object makes optJSONObject return null, so toString throws; the
            // catch turns that into a null result.
            componentPackage = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), ComponentPackage.class);
        } catch (Throwable throwable) {
            componentPackage = null;
        }
        return componentPackage;
    }

    /**
     * Unlike parsePackage, malformed JSON propagates as an exception. Missing fields become empty
     * strings or false, and a missing array leaves pages or https unset rather than empty.
     */
    public static PageInfo parsePageInfo(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        PageInfo pageInfo = new PageInfo();
        pageInfo.setId(jsonObject.optString("id"));
        pageInfo.setVersion(jsonObject.optString("version"));
        JSONArray jsonArray = jsonObject.optJSONArray("pages");
        if (jsonArray != null) {
            List<Page> pageList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pageObj = jsonArray.optJSONObject(i);
                if (pageObj != null) {
                    Page page = new Page();
                    page.setBackgroundColor(pageObj.optString("backgroundColor"));
                    page.setFile(pageObj.optString("file"));
                    page.setLogin(pageObj.optBoolean("login"));
                    page.setName(pageObj.optString("name"));
                    page.setTitle(pageObj.optString("title"));
                    pageList.add(page);
                }
            }
            pageInfo.setPages(pageList);
        }
        JSONArray jsonArray1 = jsonObject.optJSONArray("https");
        if (jsonArray1 != null) {
            List<String> https = new ArrayList<>();
            // The list is attached before it is filled, which works because the same list object
            // is added to below.
            pageInfo.setHttps(https);
            for (int i = 0; i < jsonArray1.length(); i++) {
                https.add(jsonArray1.optString(i));
            }
        }
        return pageInfo;
    }

    /**
     * 获取临时组件存放文件
     */
    public static File getPackageFile(Context context, String componentId, String version) {
        // For id "foo" this gives <hybrid>/temp/foo/, with a trailing separator.
        String component2Dir = FileUtils.getHybridDir(context) + "temp" + File.separator + componentId + File.separator;
        if (TextUtils.isEmpty(component2Dir)) {
            return null;
        }
        String filePath = null;
        switch (componentId) {
            case "jsbridge":
                filePath = component2Dir + "jsBridge.js";
                break;
            default:
                // For id "foo" and version "1.2" this gives <hybrid>/temp/foo/foo_v1.2.zip; the
                // jsbridge package is stored as a bare script instead.
                filePath = component2Dir + componentId + "_v" + version + ".zip";
                break;
        }
        // Creates the folders so the caller can write the file directly; the file itself is not
        // created.
        FileUtils.createParentDirs(filePath);
        return new File(filePath);
    }

    /**
     * Returns true both when there is nothing staged and when the swap ran; false only if
     * something threw.
     */
    public static boolean applyNextVersion(Context context, String componentId) {
        try {
            String pathPrex = FileUtils.getHybridDir(context) + componentId;
            File flagFile = new File(pathPrex + "_next", "flag");
            if (flagFile.exists()) {
                Log.info("ComponentManager", "use next version");
                // The current live version directory, deleted so the rename has a free target.
                File lastFile = new File(pathPrex + File.separator);
                if (lastFile.exists()) {
                    FileUtils.deleteRecursively(lastFile);
                }
                // The flag is removed before the rename so the promoted directory no longer
                // carries it.
                flagFile.delete();
                new File(pathPrex + "_next").renameTo(new File(pathPrex + File.separator));
            }
        } catch (Throwable throwable) {
            return false;
        }
        return true;
    }
}
