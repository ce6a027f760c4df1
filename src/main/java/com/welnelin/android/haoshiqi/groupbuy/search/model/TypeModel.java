/*
 * Pairs an int type with a payload, both fixed at construction. getData casts to the caller's
 * target type, so a mismatch throws only at that call.
 */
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

    /**
     * 数据按调用处需要的类型取出 (头部模块的数据类型随 type 不同)
     */
    @SuppressWarnings("unchecked")
    public <D> D getData() {
        return (D) data;
    }
}
