/*
 * Holds whether a patch is needed, with a plain getter and setter.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * 热更新检查bean
 */

public class HotFixModel {

    public boolean needPatch;

    public boolean isNeedPatch() {
        return needPatch;
    }

    public void setNeedPatch(boolean needPatch) {
        this.needPatch = needPatch;
    }
}
