/*
 * Wraps the order endpoints of the server API, one public method per endpoint, and reports each
 * call through a LiveData of Resource. Every method follows the same path: it creates a
 * MutableLiveData, sets a loading value at once, sends params to ApiManager as a GET or POST along
 * with the payload class to parse, and returns the LiveData. The anonymous ApiResultListener later
 * sets a success value holding the payload or an error value carrying the server's error code. No
 * request state is kept between calls; the only shared state is the lazily created singleton.
 */
package com.welnelin.android.haoshiqi.order.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.OrderCheckoutFormat;
import com.welnelin.android.haoshiqi.model.order.Order;
import com.welnelin.android.haoshiqi.model.order.OrderListFormat;
import com.welnelin.android.haoshiqi.shopcar.buy.model.DiscountcheckModel;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.HashMap;

import timber.log.Timber;

public class OrderRepository {

    /**
     * Holds the shared repository that getInstance creates; it stays null until the first
     * getInstance call.
     */
    public static OrderRepository instance = null;

    public OrderRepository() {
    }

    /**
     * The first null check skips locking once the instance exists. The re-check inside the lock
     * makes a thread that waited on the lock reuse the object the earlier holder built instead of
     * creating a second one.
     */
    public static OrderRepository getInstance() {
        if (instance == null) {
            synchronized (OrderRepository.class) {
                if (instance == null) {
                    instance = new OrderRepository();
                }
            }
        }
        return instance;
    }

    /**
     * 取消订单
     */
    public LiveData<Resource<String>> cancelOrder(HashMap<String, String> params) {
        // The loading value is set before the request starts, so an observer of the returned
        // LiveData sees loading before any result. LiveData.setValue is only allowed on the main
        // thread, so this method and the listener callback must both run there.
        final MutableLiveData<Resource<String>> data = new MutableLiveData<>();
        data.setValue(Resource.<String>loading(null));
        ApiManager.post("/order/cancelorder",
                params,
                new ApiResultListener<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        // Success wraps result.payload. Failure passes the server's errorCode and
                        // errorMessage with null data, so observers read error details from the
                        // Resource, not from a payload.
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                data.setValue(Resource.<String>error(result.errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<String>error(result.errorCode,
                                    e.getMessage(),
                                    null));
                        }
                    }
                },
                String.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 订单状态
     */
    public LiveData<Resource<OrderCheckoutFormat>> checkOrderStatus(HashMap<String, String> params) {
        final MutableLiveData<Resource<OrderCheckoutFormat>> data = new MutableLiveData<>();
        data.setValue(Resource.<OrderCheckoutFormat>loading(null));
        ApiManager.post("/order/orderpay",
                params,
                new ApiResultListener<OrderCheckoutFormat>() {
                    @Override
                    public void onResult(ApiResult<OrderCheckoutFormat> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                data.setValue(Resource.<OrderCheckoutFormat>error(result
                                        .errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<OrderCheckoutFormat>error(result.errorCode,
                                    e.getMessage(),
                                    null));
                        }
                    }
                },
                OrderCheckoutFormat.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 订单列表
     */
    public LiveData<Resource<OrderListFormat>> getOrdeListr(HashMap<String, String> params) {
        final MutableLiveData<Resource<OrderListFormat>> data = new MutableLiveData<>();
        data.setValue(Resource.<OrderListFormat>loading(null));
        ApiManager.get("/order/getuserorders",
                params,
                new ApiResultListener<OrderListFormat>() {
                    @Override
                    public void onResult(ApiResult<OrderListFormat> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                data.setValue(Resource.<OrderListFormat>error(result.errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<OrderListFormat>error(result.errorCode,
                                    e.getMessage(),
                                    null));
                        }
                    }
                },
                OrderListFormat.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 订单搜索列表
     */
    public LiveData<Resource<OrderListFormat>> getOrdeSearchListr(HashMap<String, String> params) {
        final MutableLiveData<Resource<OrderListFormat>> data = new MutableLiveData<>();
        data.setValue(Resource.<OrderListFormat>loading(null));
        ApiManager.get("/order/userordersearch",
                params,
                new ApiResultListener<OrderListFormat>() {
                    @Override
                    public void onResult(ApiResult<OrderListFormat> result) {
                        try {
                            if (result.isSuccess()) {
                                // These info logs record which branch handled the reply: success,
                                // server error or caught exception.
                                Timber.i("repository====success");
                                data.setValue(Resource.success(result.payload));
                            } else {
                                Timber.i("repository====error");
                                data.setValue(Resource.<OrderListFormat>error(result.errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            Timber.i("repository====catch");
                            e.printStackTrace();
                            data.setValue(Resource.<OrderListFormat>error(result.errorCode,
                                    e.getMessage(),
                                    null));
                        }
                    }
                },
                OrderListFormat.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 订单删除
     */
    public LiveData<Resource<BooleanResult>> getOrderDelete(HashMap<String, String> params) {
        final MutableLiveData<Resource<BooleanResult>> data = new MutableLiveData<>();
        data.setValue(Resource.<BooleanResult>loading(null));
        ApiManager.post("/order/deleteorder",
                params,
                new ApiResultListener<BooleanResult>() {
                    @Override
                    public void onResult(ApiResult<BooleanResult> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                data.setValue(Resource.<BooleanResult>error(result.errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<BooleanResult>error(result.errorCode,
                                    e.getMessage(),
                                    null));
                        }
                    }
                },
                BooleanResult.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 订单详情
     */
    public LiveData<Resource<Order>> getOrderDetail(HashMap<String, String> params) {
        final MutableLiveData<Resource<Order>> data = new MutableLiveData<>();
        data.setValue(Resource.<Order>loading(null));
        ApiManager.get("/order/orderdetail",
                params,
                new ApiResultListener<Order>() {
                    @Override
                    public void onResult(ApiResult<Order> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                data.setValue(Resource.<Order>error(result.errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<Order>error(result.errorCode,
                                    e.getMessage(),
                                    null));
                        }
                    }
                },
                Order.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 订单验证
     */
    public LiveData<Resource<DiscountcheckModel>> orderCheck(HashMap<String, String> params) {
        final MutableLiveData<Resource<DiscountcheckModel>> data = new MutableLiveData<>();
        data.setValue(Resource.<DiscountcheckModel>loading(null));
        ApiManager.post("/order/ordersharediscountcheck",
                params,
                new ApiResultListener<DiscountcheckModel>() {
                    @Override
                    public void onResult(ApiResult<DiscountcheckModel> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                // The error Resource is set before the toast, so observers receive
                                // the failure even if showing the toast throws. In that case the
                                // catch block then sets a second error value with the exception's
                                // message.
                                data.setValue(Resource.<DiscountcheckModel>error(result.errorCode,
                                        result.errorMessage, null));
                                // Error code 230004 shows a fixed built-in message; every other
                                // code shows the server's errorMessage as it is.
                                if (result.errorCode == 230004) {
                                    ToastUtils.showToast("\u8be5\u7b14\u8ba2\u5355\u5305\u542b\u4f1a\u5458\u5361\u4ed8\u6b3e\uff0c\u7531\u4e8e\u60a8\u7684\u4f1a\u5458\u5df2\u5f00\u901a\uff0c\u65e0\u6cd5\u91cd\u590d\u5f00\u901a\u4f1a\u5458\uff0c\u8fd8\u8bf7\u53d6\u6d88\u8ba2\u5355\u91cd\u65b0\u8d2d\u4e70\u672c\u5355\u5546\u54c1\u54e6~");
                                } else {
                                    ToastUtils.showToast(result.errorMessage);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(
                                    Resource.<DiscountcheckModel>error(result.errorCode,
                                            e.getMessage(), null));
                        }
                    }
                },
                DiscountcheckModel.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

    /**
     * 确认收货
     */
    public LiveData<Resource<String>> orderConfirm(HashMap<String, String> params) {
        final MutableLiveData<Resource<String>> data = new MutableLiveData<>();
        data.setValue(Resource.<String>loading(null));
        ApiManager.post("/order/userorderconfirm",
                params,
                new ApiResultListener<String>() {
                    @Override
                    public void onResult(ApiResult<String> result) {
                        try {
                            if (result.isSuccess()) {
                                data.setValue(Resource.success(result.payload));
                            } else {
                                data.setValue(Resource.<String>error(result.errorCode,
                                        result.errorMessage, null));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            data.setValue(Resource.<String>error(result.errorCode,
                                    e.getMessage(), null));
                        }
                    }
                },
                String.class,
                OrderRepository.class.getSimpleName());
        return data;
    }

}
