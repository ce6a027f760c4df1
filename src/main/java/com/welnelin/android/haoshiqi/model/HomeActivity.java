/*
 * Home activity entry whose getType maps jump_type 2 to WEB, 3 to SCHEMA and any other value to
 * NONE.
 */
package com.welnelin.android.haoshiqi.model;

public class HomeActivity {
    public String label;
    public int    price;
    public String timeText;
    public String icon;
    public int    jump_type; // 2 - h5  3 - scheme
    public String jump_url;
    public long   expiredTime;

    public Banner.Type getType() {
        switch (this.jump_type) {
            case 2:
                return Banner.Type.WEB;
            case 3:
                return Banner.Type.SCHEMA;
            default:
                return Banner.Type.NONE;
        }
    }
}
