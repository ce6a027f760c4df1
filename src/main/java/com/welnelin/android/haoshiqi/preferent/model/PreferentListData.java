package com.welnelin.android.haoshiqi.preferent.model;

import java.io.Serializable;

/**
 * 优惠专区列表中的一项 (PreferentData.list 的元素)
 */
public class PreferentListData implements Serializable {
}
