/*
 * Immutable holder for one keyword; the public final field and the getter return the same value.
 */
package com.welnelin.android.haoshiqi.stickyevent;

/**
 * 粘性事件: 用户点选了搜索联想词, 搜索结果页以此关键词重新搜索
 */
public class RefreshGoodsDataEvent {

    public final String keyWord;

    public RefreshGoodsDataEvent(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
