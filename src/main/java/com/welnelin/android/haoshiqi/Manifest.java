/*
 * Holds permission name strings as constants in a nested permission class, so code can refer to
 * them as Manifest.permission.NAME instead of repeating the literals.
 */
package com.welnelin.android.haoshiqi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.welnelin.android.haoshiqi.permission.C2D_MESSAGE";
        public static final String MESSAGE="com.welnelin.android.haoshiqi.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.welnelin.android.haoshiqi.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.welnelin.android.haoshiqi.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER="com.welnelin.android.haoshiqi.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER="com.welnelin.android.haoshiqi.permission.PUSH_WRITE_PROVIDER";
        /**
         * This name puts the app package at the end, while the other names start with it.
         */
        public static final String haoshiqi="getui.permission.GetuiService.com.welnelin.android.haoshiqi";
    }
}
