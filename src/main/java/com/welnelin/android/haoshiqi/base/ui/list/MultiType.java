/*
 * Holds the int codes the list code shares: negative item view types, and footer states that
 * FooterHolder receives as their decimal strings. FOOTER_TYPE_NONE has no branch there, so, like
 * any unknown value, it hides every footer view.
 */
package com.welnelin.android.haoshiqi.base.ui.list;

/**
 * Description:adapter type
 */

public class MultiType {
    public static final int TYPE_ONE_ITEM = -100;
    public static final int TYPE_TWO_ITEM = -101;
    public static final int TYPE_MERCHANT_HEADER = -102;
    public static final int TYPE_ONE_ITEM_2 = -103;
    public static final int TYPE_FOOTER = -110;

    public static final int FOOTER_ID = 9999;
    //页脚没有类型
    public static final int FOOTER_TYPE_NONE = -9001;
    //页脚类型：文字信息
    public static final int FOOTER_TYPE_MESSAGE = -9002;
    //页脚类型：进度
    public static final int FOOTER_TYPE_PROGRESS = -9003;
    //页脚类型：搜索无结果
    public static final int FOOTER_TYPE_NODATA = -9005;


}
