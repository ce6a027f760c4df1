/*
 * Shows the detail of one refund order whose id arrives in the "id" intent extra. It fetches the
 * record from the server and renders the title, the content, the action buttons and one row per
 * recorded operation, and it lets the user complain, re-apply or accept the merchant's amount.
 * Each server action (detail, complaint, agree) keeps its own request field, and any earlier
 * request in that field is cancelled before a new one starts. Every successful response is passed
 * to setDetailInfo, which appends operation rows instead of replacing them, so the agree,
 * complaint and re-apply paths clear the row container before rendering again. A re-apply returns
 * through onActivityResult, which resets the screen and reloads the detail from the stored id.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ComplaintRequest;
import com.welnelin.android.haoshiqi.apirequest.NewRefoundDetailRequest;
import com.welnelin.android.haoshiqi.apirequest.RefoundFeedRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.NewRefoundInfoModel;
import com.welnelin.android.haoshiqi.model.Operate;
import com.welnelin.android.haoshiqi.newversion.weight.MyselfRefoundDetail;
import com.welnelin.android.haoshiqi.newversion.weight.StoreRefoundDetail;

import java.util.List;

public class RefoundDetailActivity extends DWDActivity {

    /**
     * Each request is kept in a field so that repeating the same action can cancel the earlier
     * call first.
     */
    public NewRefoundDetailRequest request;
    public RefoundFeedRequest feedRequest;
    public ComplaintRequest agressRequest;

    public NewRefoundInfoModel refoundInfoModel;
    public TextView leftTextView;
    public TextView rightTextView;
    public TextView centerTextView;
    public TextView detailTitleTextView;
    public TextView contentTextView;
    public LinearLayout operLinearLayout;
    public TextView feedBackTextView;
    public TextView argeeTextView;
    public TextView tvReapply;
    /**
     * The refund order id from the intent; the complaint request sends it, re-apply passes it on,
     * and a reload reads it again.
     */
    public String mRefoundOrderID;

    /**
     * Request code for the re-apply screen; onActivityResult matches it to reset the screen and
     * load the detail again.
     */
    public static final int REQUEST_REFOUND = 0x16;

    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_activity_refound_detail);
        //topbar
        ViewUtils.forceSetBackgroundColor(findViewById(R.id.view_base_top), R.color.new_white_bar);
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        rightTextView = ViewHelper.getView(this, R.id.tv_base_top_right);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);
        //content
        detailTitleTextView = ViewHelper.getView(this, R.id.tv_detail_title);
        contentTextView = ViewHelper.getView(this, R.id.tv_order_status_timer);
        operLinearLayout = ViewHelper.getView(this, R.id.ll_operation);
        feedBackTextView = ViewHelper.getView(this, R.id.tv_feedback);
        argeeTextView = ViewHelper.getView(this, R.id.tv_agree);
        tvReapply = ViewHelper.getView(this, R.id.tv_reapply);
        // This runs only after every view lookup, because it may start the request whose callback
        // writes into these views.
        initValue();
        // The content view is already set by setContentView above, so no view is returned here.
        return null;
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initValue() {
        centerTextView.setText(R.string.new_refound_detail);
        mRefoundOrderID = getIntent().getStringExtra("id");
        // When the extra is missing or empty, no request is sent and the screen shows only its
        // title.
        if (!TextUtils.isEmpty(mRefoundOrderID)) {
            getDetailInfo(mRefoundOrderID);
        }
    }

    private void getDetailInfo(String refundOrderId) {
        // Any earlier detail request is cancelled and dropped before a new one is built.
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
        request = new NewRefoundDetailRequest(new DataCallback<Envelope<NewRefoundInfoModel>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<NewRefoundInfoModel> data) {
                // A response that arrives can still report a server-side failure, and that case
                // shows a toast instead of rendering.
                if (data.isSuccess()) {
                    setDetailInfo(data.data);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        request.setRefundOrderId(refundOrderId);
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * A null model leaves the screen unchanged. Each call replaces the button listeners so that
     * they capture the new model. Operation rows are added to what is already there, so a second
     * call without clearing the container shows the same rows twice.
     */
    private void setDetailInfo(final NewRefoundInfoModel model) {
        if (model == null) {
            return;
        }
        detailTitleTextView.setText(model.getTitle());
        View view = ViewHelper.getView(this, R.id.view_content);
        contentTextView.setTextColor(-1711276033);
        // Empty or null content hides both the content text and its companion view, and non-empty
        // content shows both of them.
        if (TextUtils.isEmpty(model.getContent())) {
            contentTextView.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            contentTextView.setText(model.getContent());
            view.setVisibility(View.VISIBLE);
            contentTextView.setVisibility(View.VISIBLE);
        }
        // The complaint and re-apply buttons are shown only when the model allows them, but their
        // listeners are set in every case.
        feedBackTextView.setVisibility(model.isCanComplaint() ? View.VISIBLE : View.GONE);
        feedBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackWithConfirm(model);
            }
        });
        tvReapply.setVisibility(model.isCanReapply() ? View.VISIBLE : View.GONE);
        tvReapply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RefoundDetailActivity.this, RefoundActivity.class);
                intent.putExtra("order_id", model.getOrderId());
                // The sub-order id is widened to long before it is stored, so the extra has long
                // type.
                intent.putExtra("sub_order_id", (long) model.getSubOrderId());
                intent.putExtra("refundOrderId", mRefoundOrderID);
                intent.putExtra("price", model.getAmount());
                intent.putExtra("fix", 1);
                startActivityForResult(intent, REQUEST_REFOUND);
            }
        });

        // When the refund info is null, the agree button keeps whatever visibility it had before.
        if (model.getRefundInfo() != null) {
            // The button needs both conditions. For example, a sub-order id of 0 hides it even
            // when canAgree is 1.
            if (model.getSubOrderId() > 0 && model.getRefundInfo().getCanAgree() == 1) {
                argeeTextView.setVisibility(View.VISIBLE);
            } else {
                argeeTextView.setVisibility(View.GONE);
            }
        }
        argeeTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                if (model == null || model.getRefundInfo() == null) {
                    return;
                }
                // The agree call sends the refund info's own id, not mRefoundOrderID.
                agreeMerchantAmount(model.getRefundInfo().getId());
            }
        });

        // Each operation becomes one row, in list order. Type 6 gets a MyselfRefoundDetail and
        // every other type gets a StoreRefoundDetail.
        if (model.getOperate() != null && !model.getOperate().isEmpty()) {
            List<Operate> list = model.getOperate();
            for (Operate operate : list) {
                if (operate.getType() != 6) {
                    StoreRefoundDetail storeRefoundDetail = new StoreRefoundDetail(this);
                    storeRefoundDetail.setStoreData(operate);
                    operLinearLayout.addView(storeRefoundDetail);
                } else {
                    MyselfRefoundDetail myselfRefoundDetail = new MyselfRefoundDetail(this);
                    myselfRefoundDetail.setMyselfData(operate);
                    operLinearLayout.addView(myselfRefoundDetail);
                }
            }
        }
    }

    /**
     * The server call runs only from the dialog's click listener, with the refund info id captured
     * here.
     */
    private void agreeMerchantAmount(final long orderID) {
        DialogUtils.showDialog(this, getString(R.string.tip),
                getString(R.string.agree_merchant_tip), getString(R.string.cancel),
                getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        agreeMerchantAmountWithServer(orderID);
                    }
                });
    }

    /**
     * Sends the "pass" action through ComplaintRequest. On success it clears the operation rows
     * before rendering again, because setDetailInfo only appends rows.
     */
    public void agreeMerchantAmountWithServer(long orderId) {
        if (agressRequest != null) {
            agressRequest.cancelRequest();
            agressRequest = null;
        }
        agressRequest = new ComplaintRequest(new DataCallback<Envelope<NewRefoundInfoModel>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<NewRefoundInfoModel> data) {
                if (data.isSuccess()) {
                    operLinearLayout.removeAllViews();
                    setDetailInfo(data.data);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        agressRequest.setAction("pass");
        // The numeric id is sent as its decimal string.
        agressRequest.setRefundOrderID(String.valueOf(orderId));
        agressRequest.setTarget(this);
        agressRequest.doRequest(this);
    }

    private void feedBackWithConfirm(final NewRefoundInfoModel model) {
        if (model == null) {
            return;
        }
        // A refund status of 1 shows only an informational dialog and returns without sending any
        // complaint.
        if (model.getRefundStatus() == 1) {
            DialogUtils.showDialog(this, "", "卖家需要一定的时间处理您的申请，若未协商一致，您可以在卖家拒绝后申请平台介入", "", "我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.new_sure_to_refound_feed),
                getString(R.string.cancel),
                getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the complaint request starts.
                        feedBack();
                    }
                }
        );
    }

    /**
     * Sends a complaint for mRefoundOrderID. On success it blanks the title and content and hides
     * all three buttons before rendering again, so any button the new model does not enable stays
     * hidden.
     */
    private void feedBack() {
        if (feedRequest != null) {
            feedRequest.cancelRequest();
            feedRequest = null;
        }
        feedRequest = new RefoundFeedRequest(new DataCallback<Envelope<NewRefoundInfoModel>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<NewRefoundInfoModel> data) {
                if (data.isSuccess()) {
                    operLinearLayout.removeAllViews();
                    detailTitleTextView.setText("");
                    contentTextView.setText("");
                    feedBackTextView.setVisibility(View.GONE);
                    tvReapply.setVisibility(View.GONE);
                    argeeTextView.setVisibility(View.GONE);
                    setDetailInfo(data.data);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        feedRequest.setRefundOrderId(mRefoundOrderID);
        feedRequest.setTarget(this);
        feedRequest.doRequest(this);
    }


    /**
     * Request code for a result that carries a model under the "model" extra.
     */
    public static final int CODE_USER_COMPLAINT = 0x00;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_USER_COMPLAINT:
                    if (data != null) {
                        NewRefoundInfoModel resultModel = data.getParcelableExtra("model");
                        if (resultModel != null) {
                            setDetailInfo(resultModel);
                        }
                    }
                    break;
                case REQUEST_REFOUND:
                    // This resets every view that setDetailInfo writes, and then initValue reads
                    // the id again and fetches a fresh detail.
                    operLinearLayout.removeAllViews();
                    detailTitleTextView.setText("");
                    contentTextView.setText("");
                    feedBackTextView.setVisibility(View.GONE);
                    tvReapply.setVisibility(View.GONE);
                    argeeTextView.setVisibility(View.GONE);
                    initValue();
                    break;
            }
        }
    }
}
