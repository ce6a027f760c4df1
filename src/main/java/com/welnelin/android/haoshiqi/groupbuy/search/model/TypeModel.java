package com.welnelin.android.haoshiqi.groupbuy.search.model;

/**
 * 搜索结果页头部模块: 视图类型与其数据
 */
public class TypeModel<T> {

    public final int type;
    public final T data;

    public TypeModel(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
