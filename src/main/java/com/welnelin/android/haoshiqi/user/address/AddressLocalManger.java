/*
 * Caches address lists as JSON in preferences, with one entry per parent. getPreKey derives the
 * key from the parent's type and id, saveAddressList writes a list's Gson form under that key, and
 * getAddressList reads it back. A read returns null when nothing is stored or when parsing fails,
 * and a parsing failure is also reported.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;
import com.welnelin.android.haoshiqi.model.Address;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 地址的本地存储
 */
public class AddressLocalManger {
    public static final String TAG = "AddressLocalManger";
    public static final String PROVINCE = "preProvinceTag";
    public static final String CITY = "preCityTag";
    public static final String DISTRICT = "preDistrictTag";

    /**
     * 得到本地存储的上次选择的地址数据
     * @param parent 父地址
     * @return 父地址为空时取所有省份，省份或城市时取其下的地址，其他类型或解析失败返回null
     */
    public static ArrayList<Address> getAddressList(Address parent) {
        // For example, a city-type parent with id 12 reads the entry stored under preCityTag12.
        String key = getPreKey(parent);

        String json = PreferenceUtils.getPrefString(key, null);
        // An absent or empty string skips parsing and falls through to null.
        if (!TextUtils.isEmpty(json))
            try {
                return new Gson().fromJson(json, new TypeToken<ArrayList<Address>>() {}.getType());
            } catch (Throwable e) {
                e.printStackTrace();
                LogDataUtils.addReportLog("ERROR", TAG, e.getMessage() + ", "+json, e);
            }
        return null;
    }

    /**
     * 保存地址数据
     * @param parent 父地址
     * @param addressList 地址列表
     */
    public static void saveAddressList(Address parent, ArrayList<Address> addressList) {
        String key = getPreKey(parent);
        String json = new Gson().toJson(addressList);
        PreferenceUtils.setPrefString(key, json);
    }

    /**
     * 得到本地存储的key
     * @param parent 父地址
     * @return 对应的本地存储key
     */
    public static String getPreKey(Address parent) {
        // No parent means the top-level province list, which is stored under the bare PROVINCE
        // key.
        if (parent == null)
            return PROVINCE;
        else {
            // The parent's type string is compared with the key prefixes themselves, so a province
            // parent with id 5 maps to preProvinceTag5. Any other type yields a null key.
            switch (parent.getType()) {
                case PROVINCE:
                    return PROVINCE + parent.id;
                case CITY:
                    return CITY + parent.id;
                default:
                    break;
            }
        }
        return null;
    }

}
