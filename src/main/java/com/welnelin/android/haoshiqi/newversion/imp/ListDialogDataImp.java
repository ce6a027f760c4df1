package com.welnelin.android.haoshiqi.newversion.imp;

import java.io.Serializable;

/**
 * 功能描述：列表dialog数据接口
 */
public interface ListDialogDataImp extends Serializable{
    /**
     * 返回列表项显示的文字
     * @return
     */
    String getData();
}
