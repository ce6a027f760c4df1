/*
 * A plain holder with no parsing annotations. The constructor sets only the login state; avatar,
 * name and saved amount stay null until their setters run.
 */
package com.welnelin.android.haoshiqi.profile.model;

import java.io.Serializable;

/**
 * What the profile header shows: login state, avatar, name and the total saved amount (already
 * formatted, empty when nothing was saved).
 */
public class UserInfo implements Serializable {
    private boolean logged;
    private String avatar;
    private String username;
    /**
     * Kept as display text rather than a number, so the caller does the formatting before setting
     * it.
     */
    private String totalSavedMoney;

    /**
     * A caller building a logged-out header needs nothing beyond this constructor.
     */
    public UserInfo(boolean logged) {
        this.logged = logged;
    }

    public boolean isLogged() {
        return logged;
    }

    public void setLogged(boolean logged) {
        this.logged = logged;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTotalSavedMoney() {
        return totalSavedMoney;
    }

    public void setTotalSavedMoney(String totalSavedMoney) {
        this.totalSavedMoney = totalSavedMoney;
    }
}
