/*
 * Callback that receives the outcome of an ApiManager call as an ApiResult.
 */
package com.welnelin.android.haoshiqi.common;

import com.welnelin.android.api.ApiResult;

public interface ApiResultListener<T> {
    void onResult(ApiResult<T> result);
}
