/*
 * Plain reply holder with two getters; res is false and bindBehaviour 0 when the fields are never
 * set.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * Reply of binding a phone number: res is whether it succeeded; bindBehaviour tells what the
 * app does next (the number may belong to another account).
 */
public class AccountBindMobileModel {

    public boolean res;
    public int bindBehaviour;

    public boolean isRes() {
        return res;
    }

    public int getBindBehaviour() {
        return bindBehaviour;
    }
}
