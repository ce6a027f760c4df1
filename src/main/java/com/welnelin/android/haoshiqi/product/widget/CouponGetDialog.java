/*
 * Fetches a merchant's claimable coupons and, when any come back, shows them in a bottom-aligned
 * dialog. The dialog's list starts with a header row, followed by one row per coupon. The
 * constructor is private, so the static showGetCouponDialog is the only way in: it sends the
 * request, and its callback builds and shows the dialog. A context that implements
 * LoadingDialogInterface gets a loading indicator while the request runs. Once shown, onCreate
 * sizes the content to three quarters of the screen height, binds the views and attaches
 * CouponAdapter, and onStart pins the window to the bottom.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.MerchantCoupon;
import com.welnelin.android.haoshiqi.model.MerchantListModel;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponGetDialog extends CustomDialog {
    /**
     * Coupons taken from the reply; held here until onCreate hands them to the adapter.
     */
    public ArrayList<MerchantCoupon> mMerchantCouponList;
    public CouponAdapter couponAdapter;
    /**
     * Set only when the context implements LoadingDialogInterface, otherwise left null.
     */
    public LoadingDialogInterface loadingDialogInterface;
    public String merchantId;
    public String skuId;
    @BindView(R.id.rv_coupon_list) public RecyclerView mRecyclerView;
    @BindView(R.id.getcoupon_close) public ImageButton getcouponclose;

    /**
     * merchantId is always sent, while an empty or null skuId is left out of the query.
     */
    public static void showGetCouponDialog(final Context ctx, final String merchantId, final String skuId) {
        HashMap<String, String> param = new HashMap<>();
        param.put("merchantId", merchantId);
        if (!TextUtils.isEmpty(skuId)) {
            param.put("skuId", skuId);
        }
        // The loading indicator shown here is cancelled in the callback's finally block, so
        // success, failure and an empty list all clear it.
        if (ctx instanceof LoadingDialogInterface) {
            ((LoadingDialogInterface) ctx).showLoadingDialog();
        }
        try {
            ApiManager.get("/reward/merchantcouponlist", param, new ApiResultListener<MerchantListModel>() {
                @Override
                public void onResult(ApiResult<MerchantListModel> apiResult) {
                    try {
                        if (apiResult.isSuccess() && apiResult.payload != null) {
                            MerchantListModel merchantListModel = apiResult.payload;
                            // A successful reply with a null or empty list shows nothing: no
                            // dialog and no toast.
                            if (merchantListModel.getList() != null && !merchantListModel.getList().isEmpty()) {
                                new CouponGetDialog(ctx, merchantId, skuId, apiResult.payload.getList()).show();
                            }
                        } else {
                            ToastUtils.showShort(apiResult.errorMessage);
                        }
                    } finally {
                        if (ctx instanceof LoadingDialogInterface){
                            ((LoadingDialogInterface) ctx).cancelLoadingDialog();
                        }
                    }
                }
            }, MerchantListModel.class, null);
        } catch (Throwable throwable) {
            // Anything thrown while issuing the request is reported with this fixed toast instead
            // of a server message.
            ToastUtils.showShort("暂无可用优惠券");
        }
    }

    private CouponGetDialog(Context context, String merchantId, String skuId, ArrayList<MerchantCoupon> arrayList){
        super(context);
        this.merchantId = merchantId;
        this.skuId = skuId;
        if (context instanceof LoadingDialogInterface){
            loadingDialogInterface = (LoadingDialogInterface) context;
        }
        this.mMerchantCouponList = arrayList;
        // Android requires window features to be requested before content is set, so this runs
        // here, ahead of setContentView in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses integer math, so a 1920-pixel-high screen gives a 1440-pixel dialog.
        int height = PhoneUtils.getPhoneHeight(getContext())  * 3 / 4;
        // Content must be set before ButterKnife.bind, which looks the views up in the window and
        // fails if they are absent.
        setContentView(getLayoutInflater().inflate(R.layout.layout_coupon_get,null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        //绑定视图
        ButterKnife.bind(this);
        getcouponclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With a null list the recycler gets no adapter and stays empty.
        if (mMerchantCouponList != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setHasFixedSize(true);
            couponAdapter = new CouponAdapter(getContext(), mMerchantCouponList);
            mRecyclerView.setAdapter(couponAdapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) {
            // Without a window there is nothing to position, so gravity and animation are skipped.
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
    }

    /**
     * Row 0 is a header and each later row is a coupon, so row positions run one ahead of indexes
     * in mListData.
     */
    public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_FIRST = 0;
        public static final int TYPE_LIST = 1;
        public LayoutInflater inflater;
        public ArrayList<MerchantCoupon> mListData;

        public CouponAdapter(Context context, ArrayList<MerchantCoupon> couponArrayList) {
            this.inflater = LayoutInflater.from(context);
            this.mListData = couponArrayList;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: 3 coupons give 4 rows, while a null list gives 0 rows,
            // header included.
            return mListData != null ? mListData.size() + 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Coupon rows read index position - 1, so row 1 binds the first coupon.
            if (holder instanceof GetCouponListHolder) {
                // 可领取优惠券列表
                ((GetCouponListHolder) holder).onBindData(mListData.get(position - 1));
            }
            if (holder instanceof GetCouponHolder) {
                // 标题 可领优惠券
                ((GetCouponHolder) holder).onBindData("");
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_FIRST : TYPE_LIST;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The type from getItemViewType picks the layout: the header layout for type 0 and the
            // coupon row layout otherwise.
            if (viewType == TYPE_FIRST) {
                return new GetCouponHolder(inflater.inflate(R.layout.holder_getcoupon, parent, false));
            } else {
                return new GetCouponListHolder(inflater.inflate(R.layout.item_select_coupon, parent, false));
            }
        }
    }
}
