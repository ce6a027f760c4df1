/*
 * Home title entry holding size, label, icon, enabled flag and jump target. getWidth and getHeight
 * fall back to fixed sizes when the stored value is 0; the other accessors read and write the
 * public fields directly.
 */
package com.welnelin.android.haoshiqi.model;

public class HomeTitleModel {
    /**
     * 客户端类型
     */
    public int client_type;
    /**
     * 宽度
     */
    public int width;
    /**
     * 高度
     */
    public int height;
    public String jump_url;
    /**
     * 文本
     */
    public String label;
    /**
     * 图标地址
     */
    public String icon;
    /**
     * 是否有效
     */
    public int enabled;
    /**
     * 跳转类型
     */
    public int jump_type;

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    public int getClient_type() {
        return client_type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        // A width of 0, which is also what an unset field holds, falls back to 222; any other
        // value, negative included, is returned as is.
        return width == 0 ? 222 : width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        // A height of 0 falls back to 54, in the same way getWidth falls back to 222.
        return height == 0 ? 54 : height;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setJump_type(int jump_type) {
        this.jump_type = jump_type;
    }

    public int getJump_type() {
        return jump_type;
    }
}
