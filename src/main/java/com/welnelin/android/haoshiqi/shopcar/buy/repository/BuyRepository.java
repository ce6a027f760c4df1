/*
 * Wraps three order endpoints: order preparation, order submission and one-product quick buy. Each
 * method returns a MediatorLiveData at once, posts a loading Resource, and later posts success or
 * error from the ApiManager callback. doOrderInit and getBuyOneInfo re-parse the "data" field of
 * the raw JSON body with Gson and overwrite response.payload with it, so they can also accept a
 * response with one specific non-success code. doOrderSubmit uses the payload ApiManager
 * delivered. Order init and a successful submit post a shopcart refresh NotifyEvent on EventBus,
 * and one shared instance is handed out through getInstance.
 */
package com.welnelin.android.haoshiqi.shopcar.buy.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.OrderSubmitFormat;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOneProductModel;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BuyRepository {
  public static BuyRepository instance;

  /**
   * Lazily creates the shared instance when none exists yet; the null check sits outside the
   * synchronized block and only the construction is inside it.
   */
  public static BuyRepository getInstance() {
    if (instance == null) {
      synchronized (BuyRepository.class) {
        instance = new BuyRepository();
      }
    }
    return instance;
  }

  /**
   * 下单准备接口
   */
  public LiveData<Resource<BuyOrderInitInfo>> doOrderInit(final HashMap<String, String> params) {
    // Callers get the LiveData immediately and see a loading state first, then exactly one success
    // or error posted from the callback.
    final MediatorLiveData<Resource<BuyOrderInitInfo>> result = new MediatorLiveData<Resource<BuyOrderInitInfo>>();
    // postValue works from any thread and delivers the value to observers on the main thread.
    result.postValue(Resource.<BuyOrderInitInfo>loading(null));

    ApiManager.post("/order/orderinit_v1", params, new ApiResultListener<BuyOrderInitInfo>() {
      @Override
      public void onResult(ApiResult<BuyOrderInitInfo> response) {
        try {
          // Reads the raw body directly; optString gives a fallback instead of throwing when
          // "data" is missing, and a malformed body throws into the catch below.
          String data = new JSONObject(response.rawResponse).optString("data");
          // error code 610021 still carries order data to parse
          if (response.isSuccess() || response.errorCode == 610021) {
            // Gson yields null for a JSON null, which sends the call to the error branch; a parsed
            // object replaces whatever payload ApiManager produced.
            BuyOrderInitInfo result_ = new Gson().fromJson(data, BuyOrderInitInfo.class);
            if (result_ != null) {
              response.payload = result_;
              // The request params travel with the success Resource next to the payload.
              result.postValue(Resource.success(response.payload, params));
            } else {
              result.postValue(Resource.<BuyOrderInitInfo>error(response.errorCode, response.errorMessage, response.payload));
            }
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
          } else {
            result.postValue(Resource.<BuyOrderInitInfo>error(response.errorCode, response.errorMessage, response.payload));
            // Both branches ask the shopcart to refresh; only an exception thrown while parsing
            // skips the event.
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
          }
        } catch (Throwable e) {
          // On a parse failure the error carries the server code and message and whatever payload
          // ApiManager had already set.
          result.postValue(Resource.<BuyOrderInitInfo>error(response.errorCode, response.errorMessage, response.payload));
        }
      }
    }, BuyOrderInitInfo.class, "");
    return result;
  }

  /**
   * 提交订单
   */
  public LiveData<Resource<OrderSubmitFormat>> doOrderSubmit(HashMap<String, String> params) {
    // Unlike order init, submission needs both a success code and a non-null payload; a success
    // code with no payload is reported as an error.
    final MediatorLiveData<Resource<OrderSubmitFormat>> result = new MediatorLiveData<Resource<OrderSubmitFormat>>();
    result.postValue(Resource.<OrderSubmitFormat>loading(null));

    ApiManager.post("/order/submitorder_v1", params, new ApiResultListener<OrderSubmitFormat>() {
      @Override
      public void onResult(ApiResult<OrderSubmitFormat> response) {
        if (response.isSuccess() && response.payload != null) {
          // The success Resource keeps the server code and message together with the payload.
          result.postValue(Resource.<OrderSubmitFormat>success(response.errorCode, response.errorMessage, response.payload));
          // The shopcart is refreshed only after a successful submit.
          EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
        } else {
          result.postValue(Resource.<OrderSubmitFormat>error(response.errorCode, response.errorMessage, response.payload));
        }
      }
    }, OrderSubmitFormat.class, "");

    return result;
  }

  /**
   * Fetches quick-buy product info by GET, using the same raw "data" re-parse and the same extra
   * accepted code as order init, but it posts no shopcart refresh.
   */
  public LiveData<Resource<BuyOneProductModel>> getBuyOneInfo(final HashMap<String, String> params) {
    final MediatorLiveData<Resource<BuyOneProductModel>> result = new MediatorLiveData<Resource<BuyOneProductModel>>();
    result.postValue(Resource.<BuyOneProductModel>loading(null));

    ApiManager.get("/order/buyoneeasily", params, new ApiResultListener<BuyOneProductModel>() {
      @Override
      public void onResult(ApiResult<BuyOneProductModel> response) {
        try {
          String data = new JSONObject(response.rawResponse).optString("data");
          if (response.isSuccess() || response.errorCode == 610021) {
            BuyOneProductModel result_ = new Gson().fromJson(data, BuyOneProductModel.class);
            if (result_ != null) {
              // A product without a name or price becomes a null payload that is still posted as
              // success, so observers must handle success with null data.
              if (result_.name == null || result_.price == null) {
                result_ = null;
              }
              response.payload = result_;
              result.postValue(Resource.success(response.payload, params));
            } else {
              result.postValue(Resource.<BuyOneProductModel>error(response.errorCode, response.errorMessage, response.payload));
            }
          } else {
            result.postValue(Resource.<BuyOneProductModel>error(response.errorCode, response.errorMessage, response.payload));
          }
        } catch (Throwable e) {
          result.postValue(Resource.<BuyOneProductModel>error(response.errorCode, response.errorMessage, response.payload));
        }
      }
    }, BuyOrderInitInfo.class, "");
    return result;
  }
}
