package com.welnelin.android.haoshiqi.home.newhome;

/**
 * 拼团列表页, 即 GroupBuyFragmentNew (拼团入口与 schema 以此名引用)
 */
public class GroupBuyFragment extends GroupBuyFragmentNew {
}
