/*
 * Lets a user file a complaint against a refund. The screen shows the total and the merchant's
 * requested amount from a parcelable refund model, and takes a yuan amount (sent as cents), a
 * description and up to a few photos. initViews binds the views and reads the intent extras that
 * initListeners and initPageWithRefundModel later depend on. Photos flow from a permission request
 * to a picker dialog, then camera or album, then onActivityResult, uploadPhoto and addNewImage,
 * which keeps hasUploadPhoto and photoLayout in the same order. Submitting validates the input,
 * asks for confirmation and sends a ComplaintRequest; on success it triggers refreshes elsewhere,
 * returns the refund order id and finishes.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ComplaintRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.UploadUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.NewRefoundInfoModel;
import com.welnelin.android.haoshiqi.model.Operate;
import com.welnelin.android.haoshiqi.newversion.utils.PhotoUtils;
import com.welnelin.android.haoshiqi.order.ImageBrowerActivity;
import com.welnelin.android.haoshiqi.order.adapter.TextWatcherAdapter;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class UserComplaintActivity extends DWDActivity {

    /**
     * Intent extra key for the NewRefoundInfoModel; without it initPageWithRefundModel shows a
     * parameter error and finishes the screen.
     */
    public static final String PARAM_REFUND_MODEL = "refund_model";

    public TextView leftTextView;
    public TextView rightTextView;
    public TextView centerTextView;

    public TextView totalAmountTextView;
    public TextView merchantAmountTextView;
    public EditText applyAmountEditText;
    public EditText descEditText;
    public LinearLayout photoLayout;
    public ImageView addImageView;

    /**
     * Remote URLs of uploaded photos, newest first, in the same order as the photo items in
     * photoLayout. It stays null until the first upload succeeds and is sent as-is as the
     * request's pics.
     */
    public ArrayList<String> hasUploadPhoto;
    /**
     * Where the camera is told to save its picture; it is set before the camera launches and read
     * back when the camera result arrives.
     */
    public Uri cameraSaveUri;

    // 申请模型
    public NewRefoundInfoModel refundModel;
    // 没有 refundOrderID 时用于投诉的订单号
    public String refoundOrderid;

    /**
     * Kept so a second submit cancels the earlier request before starting a new one.
     */
    public ComplaintRequest submitRequest;


    @Override
    public void initListeners(Bundle savedInstanceState) {

        // Gives the add button the same square size and margin as each uploaded photo item.
        setImageLayoutParams(addImageView);
        leftTextView.setText(R.string.close);
        rightTextView.setText(R.string.submit);
        leftTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        centerTextView.setText(R.string.user_complaint);

        // 投诉页不显示照片提示
        TextView tv_mi_photo = ViewHelper.getView(this, R.id.tv_mi_photo);
        // INVISIBLE rather than GONE, so the hint keeps its space in the layout.
        tv_mi_photo.setVisibility(View.INVISIBLE);

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUserOperation();
            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and storage permissions are requested together; the picker dialog opens
                // only if all are granted.
                PermissionManager.Builder builder = PermissionManager.with(UserComplaintActivity.this);
                builder.listener(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onRequestPermissionsResult(boolean granted, String[] permissions, int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
                        if (granted) {
                            String[] tmp = getResources().getStringArray(R.array.change_head_items);
                            getDialogManager().create(2).setDataList(tmp).setTitle(R.string.select_photo).setListItemClickedListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    getDialogManager().cancel();
                                    switch (i) {
                                        case 0:
                                            // The file URI is created before the camera starts so
                                            // onActivityResult can upload from the same location.
                                            cameraSaveUri = BitmapUtils.getFilePath(UserComplaintActivity.this);

                                            PhotoUtils.getImageFromCamera(UserComplaintActivity.this, cameraSaveUri);

                                            break;
                                        case 1:
                                            PhotoUtils.getImageFromAlbum(UserComplaintActivity.this);
                                            break;
                                    }
                                }
                            }).show();

                        } else {
                            // On denial a non-cancelable dialog offers to open the app settings or
                            // to dismiss.
                            new AlertDialog.Builder(UserComplaintActivity.this)
                                    .setTitle("权限申请")
                                    .setMessage("需要使用相机和相册权限")
                                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PermissionManager.openAppSettings(UserComplaintActivity.this);
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                });
                builder.permissions(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                builder.request();

            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRefoundInfo();
            }
        });

        applyAmountEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Runs after every edit to keep the field a valid amount that does not exceed the
                // refundable total.
                if (s.length() > 0) {
                    try {
                        String amountStr = s.toString().trim();
                        if (isApplyAmountAvalible(amountStr)) {
                            // Converts yuan to cents with rounding; for example "12.5" becomes
                            // 1250. If the result is above refundModel.getAmount(), the text is
                            // replaced with the formatted maximum, which triggers this watcher
                            // again with the new value.
                            int num = (int) Math.round(Double.valueOf(amountStr) * 100);
                            if (num > refundModel.getAmount()) {
                                applyAmountEditText.setText(MoneyUtils.formatWithoutSymbol(refundModel.getAmount()));
                            }

                        } else {
                            // Removes the last typed character when the text fails the pattern, so
                            // "1.234" goes back to "1.23" and a leading "." is removed. Parse
                            // errors are swallowed by the catch below.
                            s.delete(s.length() -1, s.length());
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

        applyAmountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves a non-empty valid amount, it is normalised by converting to
                // cents and formatting back, so "5" is reformatted from 500 cents.
                if (!hasFocus) {
                    String amountStr = applyAmountEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(amountStr)) {
                        if (isApplyAmountAvalible(amountStr)) {
                            int num = (int) Math.round(Double.valueOf(amountStr) * 100);
                            String numStr = MoneyUtils.formatWithoutSymbol(num);
                            applyAmountEditText.setText(numStr);
                        }
                    }
                }
            }
        });
        // Needs refundModel, read in initViews; a null model ends the screen here.
        initPageWithRefundModel(refundModel);
    }

    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.new_activity_user_compaint);
        ViewUtils.forceSetBackgroundColor(findViewById(R.id.view_base_top), R.color.new_white_bar);

        refundModel = getIntent().getParcelableExtra(PARAM_REFUND_MODEL);
        // Fallback complaint id used by submit when the model has no positive refund order id.
        refoundOrderid = getIntent().getStringExtra("refound_orderid");
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        rightTextView = ViewHelper.getView(this, R.id.tv_base_top_right);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);

        totalAmountTextView = ViewHelper.getView(this, R.id.tv_operation_type);
        merchantAmountTextView = ViewHelper.getView(this, R.id.tv_refound_reason);
        applyAmountEditText = ViewHelper.getView(this, R.id.et_desc_info);
        descEditText = ViewHelper.getView(this, R.id.et_info);

        photoLayout = ViewHelper.getView(this, R.id.ll_photo);
        addImageView = ViewHelper.getView(this, R.id.img_add);
        return null;
    }

    private void checkUserOperation(){

        String amountStr = applyAmountEditText.getText().toString();
        // If nothing was entered (no amount, no uploaded photo, no description) the screen closes
        // at once. The amount is not trimmed here, so whitespace alone counts as input and leads
        // to the confirmation dialog.
        if (TextUtils.isEmpty(amountStr) && (hasUploadPhoto == null || hasUploadPhoto.size() <= 0)
                && TextUtils.isEmpty(descEditText.getText().toString())) {
            TrackSPM.onPageExit();
            finish();
            return;
        }

        DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.new_sure_to_close),
                getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TrackSPM.onPageExit();
                        finish();
                    }
                });
    }

    private boolean isApplyAmountAvalible(String probAmount) {
        // matches() needs the whole string to fit: one or more digits, an optional dot, then at
        // most two decimals. "12", "12.", "12.5" and "12.34" pass, while ".5", "1.234" and "-1"
        // fail. The trailing dot is allowed so a decimal can be typed.
        String regexStr = "[0-9]{1,}\\.{0,1}([0-9]{1,2}){0,1}";
        Pattern pattern = Pattern.compile(regexStr);
        Matcher matchr = pattern.matcher(probAmount);
        if (matchr.matches()) {
            return true;
        }
        return false;
    }

    private void initPageWithRefundModel(NewRefoundInfoModel refundModel) {
        if (refundModel == null) {
            ToastUtils.makeToast(R.string.param_error);
            finish();
        } else {
            if (refundModel.getOperate() != null) {
                // Each operate of type 1 overwrites the merchant text, so if several match, the
                // last one shown wins.
                for(Operate operate : refundModel.getOperate()) {
                    // 经销商申请金额
                    if (operate.getType() == 1) {
                        merchantAmountTextView.setText(String.format(getString(R.string.compaint_merchant_apply),
                                MoneyUtils.format(operate.getAmount())));
                    }
                }
            }

            // 设置用户能填写的最大金额
            applyAmountEditText.setHint(String.format(getString(R.string.complaint_user_apply_max),
                    MoneyUtils.formatWithoutSymbol(refundModel.getAmount())));

            // The total uses the formatted amount with its symbol, while the hint above uses the
            // form without the symbol, matching what the user types.
            totalAmountTextView.setText(String.format(getString(R.string.complaint_total_amount),
                    MoneyUtils.format(refundModel.getAmount())));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册返回
                case 2000:
                    // The album result carries the picked image URI in the intent; a null intent
                    // is ignored.
                    if (data != null) {
                        uploadPhoto(data.getData());
                    }
                    break;
                // 相机返回
                case 2001:
                    // The camera writes to the URI chosen before launch, so the result intent is
                    // not read.
                    uploadPhoto(cameraSaveUri);
                    break;
            }
        }
    }

    private void setImageLayoutParams(View itemView) {
        int screenWidth = PhoneUtils.getPhoneWidth(this);
        // Four squares fit in the row after 82dp of padding and margins; for example a 1080px
        // screen at 3x density gives (1080 - 246) / 4 = 208px per side.
        int width = (screenWidth - DensityUtil.dip2px(this, 82)) / 4;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
        layoutParams.rightMargin = DensityUtil.dip2px(this, 10);
        itemView.setLayoutParams(layoutParams);
    }

    private void uploadPhoto(Uri uri) {
        // The upload is asynchronous and only the success callback adds a photo item, so a failed
        // upload leaves the list and layout unchanged.
        UploadUtils.getInstance().upload(this, uri, new UploadUtils.OnUploadFinishListener() {
            @Override
            public void onSuccess(String photoUrl) {
                addNewImage(uri, photoUrl);
            }
        });
    }

    private void addNewImage(Uri uri, final String url) {
        if (hasUploadPhoto == null) {
            hasUploadPhoto = new ArrayList<>();
        }

        // Inserting at index 0 here and adding the view at index 0 below keeps child i of
        // photoLayout paired with hasUploadPhoto entry i.
        hasUploadPhoto.add(0, url);
        final View itemView = View.inflate(this, R.layout.item_refound_photo, null);
        ImageView ivDelete = ViewHelper.getView(itemView, R.id.img_delete);
        ImageView ivPhoto = ViewHelper.getView(itemView, R.id.img_photo);
        setImageLayoutParams(itemView);
        if (uri != null) {
            // A local URI is previewed from its file path to avoid downloading what was just
            // uploaded; without a URI the remote URL is shown.
            String path = BitmapUtils.getRealPathFromURI(uri);
            ImageUtils.getInstance().displayImage(ivPhoto, path);
        } else {
            ImageUtils.getInstance().displayImage(ivPhoto, url);
        }
        photoLayout.addView(itemView, 0);
        // The add button is hidden once photoLayout holds more than three children, which limits
        // how many photos can be attached.
        if (photoLayout.getChildCount() > 3) {
            addImageView.setVisibility(View.GONE);
        } else {
            addImageView.setVisibility(View.VISIBLE);
        }

        ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds this item's current position, since later insertions and deletions shift
                // it. The browser receives a 1-based position, so the newest photo at child 0 is
                // sent as posi 1.
                int index = 0;
                for (int i = 0; i < photoLayout.getChildCount(); i++) {
                    if (itemView == photoLayout.getChildAt(i)) {
                        index = i;
                        break;
                    }
                }
                index++;
                Intent intent = new Intent(UserComplaintActivity.this, ImageBrowerActivity.class);
                intent.putStringArrayListExtra("list", hasUploadPhoto);
                intent.putExtra("posi", index);
                startActivity(intent);
            }
        });


        //删除修图
        ivDelete.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The URL list and the view are removed together to keep their order aligned, and
                // the add button returns because the count has dropped.
                hasUploadPhoto.remove(url);
                photoLayout.removeView(itemView);
                addImageView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void submitRefoundInfo() {
        String applyAmountStr = applyAmountEditText.getText().toString();
        // Checks run in order: empty amount, bad format, empty description. Only the first failure
        // shown is toasted.
        if (TextUtils.isEmpty(applyAmountStr)) {
            ToastUtils.makeToast(R.string.input_apply_amount);
        } else if (!isApplyAmountAvalible(applyAmountStr)) {
            ToastUtils.makeToast(R.string.input_corrent_apply_amount);
        } else {
            String desc = descEditText.getText().toString();
            if (TextUtils.isEmpty(desc)) {
                ToastUtils.makeToast(R.string.input_apply_desc);
            } else {
                // Same rounding to cents as the text watcher; for example "0.1" becomes 10.
                int applyAmount = (int) Math.round(Double.valueOf(applyAmountStr) * 100);
                submitWithConfirm(desc, applyAmount);
            }
        }
    }

    private void submitWithConfirm(final String desc, final int amount) {
        DialogUtils.showDialog(this, getString(R.string.tip), getString(R.string.new_refound_submit_tip),
                getString(R.string.cancel), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit(desc, amount);
                    }
                });
    }

    private void submit(String desc, int amount) {
        // Cancels any pending submit so two responses cannot both act on the screen.
        if (submitRequest != null) {
            submitRequest.cancelRequest();
        }

        submitRequest = new ComplaintRequest(new DataCallback<Envelope<NewRefoundInfoModel>>() {
            @Override
            public void onSuccess(Envelope<NewRefoundInfoModel> envelope) {
                // A delivered response can still carry a business failure, which is shown using
                // the server's message.
                if (envelope.isSuccess()) {
                    ToastUtils.makeToast(R.string.submit_success);
                    // 刷新上一页数据
                    Intent broadcast = new Intent("page_refresh");
                    // The previous page is told to reload through a local broadcast, and order
                    // lists and details are told to reload through EventBus.
                    LocalBroadcastManager.getInstance(UserComplaintActivity.this).sendBroadcast(broadcast);

                    EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_ORDER_LIST_AND_DETAIL));
                    Intent intent = new Intent();
                    // The caller receives the refund order id from the response, as a string,
                    // under "id".
                    intent.putExtra("id", String.valueOf(envelope.data.getRefundOrderId()));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }
        });
        // A non-positive refund order id means none exists yet, so the order number from the
        // intent is sent in its place.
        if (refundModel.getRefundOrderId() <= 0) {
            // 没有退款单号时使用订单号
            submitRequest.setRefundOrderID(refoundOrderid);
        } else {
            submitRequest.setRefundOrderID(String.valueOf(refundModel.getRefundOrderId()));
        }

        // The amount is in cents; pics is null if no photo was uploaded.
        submitRequest.setAction("refuse");
        submitRequest.setAmount(amount);
        submitRequest.setNote(desc);
        submitRequest.setPics(hasUploadPhoto);
        submitRequest.setTarget(this);
        submitRequest.doRequest(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same check as the close button, so a filled form asks for
        // confirmation before closing.
        checkUserOperation();
    }
}
