/*
 * Lets the user apply for a refund on an order or one of its sub-orders, by picking a refund
 * reason, writing an optional description and uploading photos. Order ids and flags come from the
 * launching intent; initListeners then loads the refund options from the server, and setInitInfo
 * fills the form and wires every click handler from that response. Photos go through a permission
 * check and a camera-or-album choice, return through onActivityResult, and are uploaded before
 * being added both to hasUploadPhoto and to the photo row. Submitting validates the form, asks for
 * confirmation, sends the request and then either returns the new refund order id or opens its
 * detail page.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ApplyRefoundRequest;
import com.welnelin.android.haoshiqi.apirequest.RefoundInitRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.UploadUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.NameIDModel;
import com.welnelin.android.haoshiqi.model.NewRefoundInfoModel;
import com.welnelin.android.haoshiqi.model.RefoundInitModel;
import com.welnelin.android.haoshiqi.newversion.model.RefundSkuItem;
import com.welnelin.android.haoshiqi.newversion.utils.PhotoUtils;
import com.welnelin.android.haoshiqi.order.ImageBrowerActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;
import com.welnelin.android.haoshiqi.widget.OrderProductItemLayout;
import com.welnelin.haoshiqi.common.util.MoneyUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 退款申请页面
 */
public class RefoundActivity extends DWDActivity {
    /**
     * Intent extra keys read in initListeners and setInitInfo; the "fix" extra is read by a
     * literal key instead.
     */
    public static final String PARAM_ORDER_ID = "order_id";
    public static final String PARAM_SUB_ORDER_ID = "sub_order_id";
    public static final String PARAM_ORDER_PRICE = "price";
    public static final String PARAM_SHOULD_UPLOAD = "should_upload";
    public static final String PARAM_REFOUND_ORDER_ID = "refundOrderId";
    public long orderID;
    public long subOrderID;
    /**
     * Starts from the intent extra but is overwritten by the sales refund type once the init data
     * arrives, so the server response has the final say.
     */
    public boolean shouldUploadPhoto;//是否需要上传图片
    public BrowserToolbar mToolbar;
    public TextView operTypeTextView,reasonTextView;
    public TextView mSubmitBtn;
    public TextView amountTextView;
    public EditText descTextView;
    /**
     * Taken from the first entry of the server's refund method list; it stays 0 when that list is
     * empty, and submitRefoundInfo then rejects the form.
     */
    public int refoundMethodID;//退款方式
    /**
     * Stays 0 until a reason is picked from the dialog; a positive value both enables submitting
     * and makes closing the page ask for confirmation.
     */
    public long reasonID;//原因ID
    /**
     * When 1, a successful submit hands the refund order id back to the caller as the result
     * instead of opening the refund detail page.
     */
    public int fix = 0;
    public RefoundInitRequest request;
    public ApplyRefoundRequest submitRequest;
    /**
     * Set only by a successful init response; submit reads its amount, and submitting is only
     * reachable after setInitInfo ran with this same data.
     */
    public RefoundInitModel baseModel;
    public LinearLayout photoLayout;
    public ImageView addImageView;
    /**
     * Target file for a camera capture; it is saved across recreation so the camera result can
     * still find the image.
     */
    public Uri cameraSaveUri;
    /**
     * Uploaded image URLs, newest first, in the same order as the photo views in photoLayout;
     * created lazily on the first successful upload.
     */
    public ArrayList<String> hasUploadPhoto;
    public OrderProductItemLayout mProductItemLayout;
    public View mItemLayoutLine;

    /**
     * Passed through unchanged to the submit request.
     */
    public String refundOrderId;
    /**
     * Only binds the views; the content view is already set here, so null is returned.
     */
    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_activity_refound);
        mToolbar = findViewById(R.id.toolbar);
        mProductItemLayout = findViewById(R.id.layout_product_info);
        mItemLayoutLine = findViewById(R.id.view_top_line);
        mSubmitBtn = ViewHelper.getView(this, R.id.btn_submit);
        operTypeTextView = ViewHelper.getView(this, R.id.tv_operation_info);
        reasonTextView = ViewHelper.getView(this, R.id.tv_reason_info);
        amountTextView = ViewHelper.getView(this, R.id.tv_amount_info);
        descTextView = ViewHelper.getView(this, R.id.et_desc_info);
        photoLayout = ViewHelper.getView(this, R.id.ll_photo);
        addImageView = ViewHelper.getView(this, R.id.img_add);
        return null;
    }

    /**
     * Reads the intent extras, sets up the toolbar and the disabled submit button, and starts
     * loading the init data that the rest of the form depends on.
     */
    @Override
    public void initListeners(Bundle savedInstanceState) {
        // The add button gets the same square size as each uploaded photo, so the row stays
        // aligned.
        setImageLayoutParams(addImageView);
        mSubmitBtn.setText(R.string.submit);
        orderID = getIntent().getLongExtra(PARAM_ORDER_ID, 0);
        subOrderID = getIntent().getLongExtra(PARAM_SUB_ORDER_ID, 0);
        refundOrderId = getIntent().getStringExtra(PARAM_REFOUND_ORDER_ID);
        shouldUploadPhoto = getIntent().getBooleanExtra(PARAM_SHOULD_UPLOAD, false);
        fix = getIntent().getIntExtra("fix", 0);
        // An early hint state; setInitInfo sets this hint again once the sales refund type is
        // known.
        if(!shouldUploadPhoto) {
            TextView photoHint = ViewHelper.getView(this, R.id.tv_mi_photo);
            photoHint.setVisibility(View.INVISIBLE);
        }

        mToolbar.setInnerText(R.string.apply_refound);
        mSubmitBtn.setEnabled(false);
        // The toolbar back arrow and the system back key share the same close check.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUserOperation();
            }
        });

        getInitInfo();
    }
    //设置照片的布局参数
    private void setImageLayoutParams(View photoView) {
        int width = PhoneUtils.getPhoneWidth(this) - DensityUtil.dip2px(this,82);
        width = width / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
        layoutParams.rightMargin = DensityUtil.dip2px(this,10);
        photoView.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        checkUserOperation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraSaveUri != null) {
            outState.putParcelable("camera_save_uri", cameraSaveUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A value already set in this instance takes priority over the saved one.
        if (cameraSaveUri == null) {
            cameraSaveUri = savedInstanceState.getParcelable("camera_save_uri");
        }
    }



    //用户已填写内容时，确认后再关闭页面
    private void checkUserOperation() {
        if (reasonID <= 0 && TextUtils.isEmpty(descTextView.getText().toString())
                && (hasUploadPhoto == null || hasUploadPhoto.size() <= 0)) {
            TrackSPM.onPageExit();
            finish();
            return;
        }
        DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.new_sure_to_close), getString(R.string.cancel), getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TrackSPM.onPageExit();
                        finish();
                    }
                }
        );
    }

    /**
     * 获得初始化数据
     */
    private void getInitInfo() {
        if (request != null) {
            request.cancelRequest();
        }
        request = new RefoundInitRequest(new DataCallback<Envelope<RefoundInitModel>>() {
            @Override
            public void onError(int errorNum, String error) {
                ToastUtils.makeToast(error);
                processServiceTime(errorNum);
            }

            @Override
            public void onSuccess(Envelope<RefoundInitModel> data) {
                if (data.isSuccess()) {
                    baseModel = data.data;
                    setInitInfo(data.data);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                    processServiceTime(data.getErrorNumber());
                }
            }
        });
        request.setOrderID(orderID);
        request.setSubOrderID(subOrderID);
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * Every call finishes the page; only error 211016 also sets RESULT_OK with the order id under
     * "id", so the caller can act on that order.
     */
    private void processServiceTime(int errorNum) {
        if(errorNum == 211016) {
            Intent intent = new Intent();
            intent.putExtra("id",orderID);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * 设置初始化数据
     */
    private void setInitInfo(final RefoundInitModel data) {
        // A non-zero sub-order id means a single item is refunded: the product card is shown
        // without price and amount, and the refundable amount comes from the sub-order info call
        // instead of the intent.
        if (subOrderID != 0) {
            mProductItemLayout.setVisibility(View.VISIBLE);
            mItemLayoutLine.setVisibility(View.VISIBLE);
            mProductItemLayout.hidePriceView();
            mProductItemLayout.hideAmountView();
            HashMap<String, String> paramHashMap = new HashMap<>();
            paramHashMap.put("subOrderId",String.valueOf(subOrderID));
            ApiManager.get("/tradecenter/suborderinfo",paramHashMap, new ApiResultListener<RefundSkuItem>() {
                @Override
                public void onResult(ApiResult<RefundSkuItem> apiResult) {
                    // On failure the product card stays visible but unfilled and the amount text
                    // is not set.
                    if(apiResult.isSuccess()) {
                        mProductItemLayout.setProductItem(
                                apiResult.payload.getThumbnail(),apiResult.payload.getName(),apiResult.payload.getUnitPrice(),
                                null,apiResult.payload.getAttrs(),null,apiResult.payload.plus_member_price());

                        String result =  MoneyUtils.formatPrice(apiResult.payload.getPayPrice());
                        amountTextView.setText(com.welnelin.android.haoshiqi.base.tools.MoneyUtils.stringFormat(result));
                    }
                }
            }, RefundSkuItem.class, "");

        } else {
            mProductItemLayout.setVisibility(View.GONE);
            // Whole-order refund: the amount comes from the intent price, and with the default 0
            // it shows as a zero amount; a negative value leaves the text unset.
            int price = getIntent().getIntExtra(PARAM_ORDER_PRICE, 0);
            if (price >= 0) {
                amountTextView.setText(com.welnelin.android.haoshiqi.base.tools.MoneyUtils.stringFormat(MoneyUtils.formatPrice(price)));
            }
        }
        ArrayList<NameIDModel> methodList = data.getRefundMethodList();
        // The first method in the list is chosen without asking the user, so the operation text is
        // display only.
        if (methodList != null && methodList.size() > 0) {
            operTypeTextView.setText(methodList.get(0).getName());
            refoundMethodID = methodList.get(0).getId();
        }
        final RefoundActivity refoundActivity = this;
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage access are requested together; the camera-or-album choice
                // only opens when every one is granted, otherwise a dialog offers to open the app
                // settings.
                PermissionRequest.requestPermissions(refoundActivity, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,}, "申请相机和相册权限", "需要使用相机和相册权限才能使用此功能", false, new PermissionRequest.PermissionListener() {
                    @Override
                    public void onRequestSuccess() {
                        showCameraDialog();
                    }

                    @Override
                    public void onRequestFail() {

                        new AlertDialog.Builder(RefoundActivity.this)
                                .setTitle("权限申请")
                                .setMessage("需要使用相机和相册权限")
                                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        PermissionManager.openAppSettings((Context) RefoundActivity.this);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                });
            }
        });

        reasonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog type 3 lists the server's reasons; picking one records its id and name
                // and is the only step that enables the submit button and turns it red.
                getDialogManager().create(3).setDataList(data.getReasonList())
                        .setCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDialogManager().cancel();
                            }
                        })
                        .setListItemClickedListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                getDialogManager().cancel();
                                try {
                                    // Positions past the end of the reason list are ignored, and
                                    // any other error while applying the choice is caught and only
                                    // printed, leaving the previous reason in place.
                                    if (position > data.getReasonList().size() - 1) {
                                        return;
                                    }
                                    NameIDModel model = data.getReasonList().get(position);
                                    reasonID = model.getId();
                                    reasonTextView.setText(model.getName());
                                    mSubmitBtn.setEnabled(true);
                                    mSubmitBtn.setBackgroundResource(R.color.important_red);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
            }
        });

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRefoundInfo();
            }
        });

        // Only the "PRE_SALES" refund type makes photos optional; any other value, null included,
        // makes at least one photo required at submit time.
        if("PRE_SALES".equals(data.getSalesRefundType())) {
            shouldUploadPhoto = false;
        } else {
            shouldUploadPhoto = true;
        }

        TextView photoHint = ViewHelper.getView(this, R.id.tv_mi_photo);
        if(!shouldUploadPhoto) {
            photoHint.setVisibility(View.INVISIBLE);
        } else {
            photoHint.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Position 0 creates a fresh file URI before starting the camera, so cameraSaveUri always
     * points at the newest capture; position 1 opens the album, and both return through
     * onActivityResult.
     */
    private void showCameraDialog() {
        String[] items = getResources().getStringArray(R.array.change_head_items);
        getDialogManager().create(2)
                .setDataList(items)
                .setTitle(R.string.select_photo)
                .setListItemClickedListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        getDialogManager().cancel();
                        switch (position) {
                            case 0:
                                cameraSaveUri = BitmapUtils.getFilePath(RefoundActivity.this);
                                PhotoUtils.getImageFromCamera(RefoundActivity.this, cameraSaveUri);
                                break;
                            case 1:
                                PhotoUtils.getImageFromAlbum(RefoundActivity.this);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * Cancels any submit still in flight, then sends the form with the amount from baseModel, the
     * photo URLs and the chosen reason and method.
     */
    private void submit(String content) {
        if (submitRequest != null) {
            submitRequest.cancelRequest();
        }
        submitRequest = new ApplyRefoundRequest(new DataCallback<Envelope<NewRefoundInfoModel>>() {
            @Override
            public void onError(int errorNum, String error) {
                ToastUtils.makeToast(error);
            }

            @Override
            public void onSuccess(Envelope<NewRefoundInfoModel> data) {
                // On success the order list and detail are refreshed through both a local
                // broadcast and an EventBus event, and the page closes in either branch; on
                // failure the page stays open for another try.
                if (data.isSuccess()) {
                    ToastUtils.makeToast(R.string.submit_success);
                    Intent intent = new Intent("page_refresh");
                    LocalBroadcastManager.getInstance(RefoundActivity.this).sendBroadcast(intent);
                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_ORDER_LIST_AND_DETAIL));
                    if (fix == 1) {
                        Intent resultIntent = new Intent();
                        // The id is sent as a string in both branches, so the caller and the
                        // detail page read the same extra type.
                        resultIntent.putExtra("id", String.valueOf(data.data.getRefundOrderId()));
                        setResult(RESULT_OK, resultIntent);
                    } else {
                        Intent detailIntent = new Intent(RefoundActivity.this, RefoundDetailActivity.class);
                        detailIntent.putExtra("id", String.valueOf(data.data.getRefundOrderId()));
                        RefoundActivity.this.startActivity(detailIntent);
                    }
                    RefoundActivity.this.finish();
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        submitRequest.setSubOrderID(subOrderID);
        submitRequest.setOrderID(orderID);
        submitRequest.setAmount(baseModel.getAmount());
        submitRequest.setComment(content);
        submitRequest.setPics(hasUploadPhoto);
        submitRequest.setReasonId(reasonID);
        submitRequest.setRefundMethod(refoundMethodID);
        submitRequest.setRefundOrderId(refundOrderId);
        submitRequest.setTarget(this);
        submitRequest.doRequest(this);
    }


    /**
     * 校验并提交退款信息
     */
    private void submitRefoundInfo() {
        if (refoundMethodID < 1) {
            ToastUtils.makeToast(R.string.new_refound_operation_tip);
            return;
        }
        if (reasonID < 1) {
            ToastUtils.makeToast(R.string.new_refound_reason_tip);
            return;
        }
        String content = descTextView.getText().toString();
        if(shouldUploadPhoto) {
            if (hasUploadPhoto == null || hasUploadPhoto.size() == 0) {
                ToastUtils.makeToast(R.string.refound_image_tip);
                return;
            }
        }
        submitWithConfirm(content);
    }

    /**
     * Submitting happens only from the dialog's confirm listener, so a tap on the submit button
     * alone never sends the request.
     */
    private void submitWithConfirm(final String content) {
        DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.new_refound_submit_tip),
                getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit(content);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so nothing is uploaded.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 相册
            case 2000:
                if(data != null) {
                    final Uri uri = data.getData();
                    uploadPhoto(uri);
                }
                break;
            // 相机
            case 2001:
                uploadPhoto(cameraSaveUri);
                break;
        }
    }

    /**
     * Only a successful upload adds the photo; the list is created on the first success so that
     * checkUserOperation and submitRefoundInfo see null until then.
     */
    private void uploadPhoto(Uri uri) {
        UploadUtils.getInstance().upload(this, uri, new UploadUtils.OnUploadFinishListener() {
            @Override
            public void onSuccess(String url) {
                if(hasUploadPhoto == null) {
                    hasUploadPhoto = new ArrayList<>();
                }
                addNewImage(uri, url);
            }
        });
    }

    private void addNewImage(final Uri uri, final String imageUrl) {
        // The URL and its view are both inserted at index 0, keeping hasUploadPhoto and the photo
        // row in the same newest-first order.
        hasUploadPhoto.add(0, imageUrl);
        final View itemView = View.inflate(this, R.layout.item_refound_photo, null);
        ImageView deleteView = (ImageView)ViewHelper.getView(itemView, R.id.img_delete);
        ImageView photoView = (ImageView)ViewHelper.getView(itemView, R.id.img_photo);
        setImageLayoutParams(itemView);
        // The thumbnail is shown from the local file, not from the uploaded URL.
        String filePath = BitmapUtils.getRealPathFromURI(uri);
        ImageUtils.getInstance().displayImage(photoView, filePath);
        photoLayout.addView(itemView,0);
        // Once the row holds more than three children the add button is hidden; deleting any photo
        // shows it again.
        if(photoLayout.getChildCount() > 3) {
            addImageView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.VISIBLE);
        }

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks up the tapped item's current position in the row, since earlier inserts
                // and deletes shift it, and passes that index plus one as "posi"; for example
                // tapping the newest photo at child 0 sends 1.
                int index = 0;
                for (int i = 0; i < photoLayout.getChildCount(); i++) {
                    if(itemView == photoLayout.getChildAt(i)) {
                        index = i;
                        break;
                    }
                }
                index++;

                Intent intent = new Intent(RefoundActivity.this, ImageBrowerActivity.class);
                // The browser gets a snapshot array of all uploaded URLs in newest-first order.
                String[] array = new String[hasUploadPhoto.size()];
                for(int i=0;i<hasUploadPhoto.size();i++) {
                    array[i] = hasUploadPhoto.get(i);
                }
                intent.putExtra("list",array);
                intent.putExtra("posi",index);
                startActivity(intent);
            }
        });

        deleteView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Removes the first matching URL from the list and this item's view from the row,
                // so the list and the row shrink together.
                hasUploadPhoto.remove(imageUrl);
                photoLayout.removeView(itemView);
                addImageView.setVisibility(View.VISIBLE);
            }
        });
    }

}
