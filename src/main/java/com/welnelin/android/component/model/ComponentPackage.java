/*
 * Holds the list of package entries read from compconfig.json, with the list key given by the Gson
 * annotation. ComponentManager uses getPackage to find a package's version. clone gives a copy
 * through Java serialization, and toString wraps the list in a success-style response envelope.
 */
package com.welnelin.android.component.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

public class ComponentPackage implements Serializable {
    @SerializedName(value = "packages")
    private List<PackageInfo> packages;

    public List<PackageInfo> getPackages() {
        return packages;
    }

    public void setPackages(List<PackageInfo> packages) {
        this.packages = packages;
    }

    /**
     * 根据包id查找组件包信息
     *
     * @param id 包id
     * @return 找到时返回对应的PackageInfo项，未找到时返回null
     */
    public PackageInfo getPackage(String id) {
        // Null or empty ids return null without scanning the list.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        if (packages == null || packages.isEmpty()) {
            return null;
        }
        for (PackageInfo info : packages) {
            // Null entries are skipped, and the first entry with a matching id is returned if ids
            // repeat.
            if (info != null && id.equals(info.getId())) {
                return info;
            }
        }

        return null;
    }

    public void addNewPackage(PackageInfo packageInfo) {
        // The entry is only added when a list already exists; otherwise it is dropped and an error
        // is logged.
        if (packages != null) {
            packages.add(packageInfo);
        } else {
            Log.e("", "add component package to empty package list.");
        }
    }

    @Override
    public String toString() {
        // The package list is written through the list's own toString inside an envelope with
        // errno 0 and errmsg "success".
        return new StringBuffer()
                .append("{")
                .append("\"errno\":0,")
                .append("\"errmsg\":\"success\",")
                .append("\"data\":{")
                .append("\"packages\":")
                .append(packages)
                .append("}}")
                .toString();
    }

    @Override
    public Object clone() {
        Object o = null;
        // The object is written to a byte array and read back, giving a copy that shares no
        // objects with this one; any exception is swallowed and null is returned.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            o = ois.readObject();
        } catch (Throwable e) {
        }
        return o;
    }
}
