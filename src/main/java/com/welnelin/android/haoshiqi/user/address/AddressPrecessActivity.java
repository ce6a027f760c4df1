/*
 * Lets the user create a new shipping address or edit an existing one, sends it to the server and
 * returns the saved address to the caller. onPostCreate reads the type from the intent extras and,
 * for an edit, the prior address, which fills the form. Tapping the area row opens a selection
 * dialog whose result arrives in onSelectedFinish, which stores the province, city and district in
 * fields. The save button runs doProcess, which validates the text fields and builds one
 * AddressProcessRequest from the form and the stored area. On success it finishes with RESULT_OK
 * and the address under TAG_ADDRESS.
 */
package com.welnelin.android.haoshiqi.user.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.common.utils.KeyboardUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.AddressProcessRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Address;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.user.widget.AddressSelectDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddressPrecessActivity extends BaseTitleActivity implements AddressSelectDialog.OnSelectedFinish {
    public static final int TYPE_NEW = 0;
    public static final int TYPE_EDIT = 1;
    public static final String TAG_ADDRESS = "tagAddress";
    public static final String TAG_TYPE = "tagType";

    @BindView(R.id.btn_save)
    public Button btnSave;
    @BindView(R.id.layout_area)
    public LinearLayout layoutArea;
    @BindView(R.id.tv_area)
    public TextView tvArea;
    @BindView(R.id.et_detail)
    public EditText etDetail;
    @BindView(R.id.et_mobile)
    public EditText etMobile;
    @BindView(R.id.et_name)
    public EditText etName;

    /**
     * Either TYPE_NEW or TYPE_EDIT, read from the extras. It picks the title, whether the form is
     * prefilled and which success message is shown.
     */
    public int currentType;
    /**
     * The address being edited, or null for a new address. When it is set, its id is copied onto
     * the server's reply and it is passed to the request.
     */
    public ShippingAddress preAddress;
    public AddressProcessRequest processRequest;
    /**
     * The area chosen last, taken from preAddress in edit mode or from the selection dialog.
     * doProcess sends these as they stand, so for a new address they stay null until the dialog
     * returns.
     */
    public Address province;
    public Address city;
    public Address district;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_address_process);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // Every change in the four inputs runs checkSaveEnable, including the setText calls made
        // by doEditInit and onSelectedFinish.
        etDetail.addTextChangedListener(emptyWatcher);
        etMobile.addTextChangedListener(emptyWatcher);
        etName.addTextChangedListener(emptyWatcher);
        tvArea.addTextChangedListener(emptyWatcher);
        // The length cap of 20 runs first. The second filter then keeps only ASCII letters, CJK
        // ideographs in U+4E00 to U+9FA5 and whitespace from the inserted text, so typing "Li3!"
        // inserts just "Li". It always returns a string, so allowed input is replaced by its own
        // copy and input with nothing allowed becomes empty.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[a-zA-Z\\u4E00-\\u9FA5\\s]");
                Matcher matcher = pattern.matcher(source);
                StringBuilder builder = new StringBuilder();
                while (matcher.find()) {
                    builder.append(matcher.group());
                }
                return builder.toString();
            }
        }});

        Bundle bundle = getIntent().getExtras();
        // The screen runs as TYPE_NEW when there are no extras at all, or when the extras lack
        // TAG_TYPE, because getInt then yields 0.
        currentType = bundle != null ? bundle.getInt(TAG_TYPE) : TYPE_NEW;
        switch (currentType) {
            case TYPE_NEW:
                setTitle(R.string.address_new);
                break;
            case TYPE_EDIT:
                setTitle(R.string.address_edit);
                // This must be set before doEditInit runs, because doEditInit closes the screen
                // when the extras carry no address.
                preAddress = bundle.getParcelable(TAG_ADDRESS);
                doEditInit();
                break;
        }

        layoutArea.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Hides the keyboard for each of the three inputs, since any of them may hold
                // focus, before the dialog opens. The activity itself receives the dialog's
                // result.
                KeyboardUtil.hideKeyboard(etDetail);
                KeyboardUtil.hideKeyboard(etMobile);
                KeyboardUtil.hideKeyboard(etName);
                AddressSelectDialog dialog = new AddressSelectDialog(AddressPrecessActivity.this);
                dialog.setOnSelectedFinish(AddressPrecessActivity.this);
                dialog.show();
            }
        });

        btnSave.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doProcess();
            }
        });
    }


    /**
     * Checks name, mobile and detail in that order after trimming, so a value of only spaces
     * counts as empty. The first empty one shows a centered message and stops the save. The area
     * is not checked here.
     */
    private void doProcess() {
        String mobile = etMobile.getText().toString().trim();
        String name = etName.getText().toString().trim();
        String detail = etDetail.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            com.welnelin.haoshiqi.common.util.ToastUtils.showCentered("收货人不能为空", false);
            return;
        }
        if (TextUtils.isEmpty(mobile)) {
            com.welnelin.haoshiqi.common.util.ToastUtils.showCentered("联系方式不能为空", false);
            return;
        }
        if (TextUtils.isEmpty(detail)) {
            com.welnelin.haoshiqi.common.util.ToastUtils.showCentered("收货地址不能为空", false);
            return;
        }
        // Cancels any request still in flight from an earlier tap before a new one replaces it.
        if (processRequest != null) {
            processRequest.cancelRequest();
        }
        processRequest = new AddressProcessRequest(new DataCallback<Envelope<ShippingAddress>>() {
            @Override
            public void onError(int errorId, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<ShippingAddress> data) {
                if (data.isSuccess(true)) {
                    ShippingAddress address = data.data;
                    // Overwrites the reply's id with the edited address's id, so the caller
                    // receives the address under the id it already holds.
                    if (preAddress != null) {
                        address.id = preAddress.id;
                    }

                    switch (currentType) {
                        case TYPE_NEW:
                            ToastUtils.makeToast(R.string.address_new_suc);
                            break;
                        case TYPE_EDIT:
                            ToastUtils.makeToast(R.string.address_edit_suc);
                            break;
                    }

                    // Hands the saved address back to the starter under TAG_ADDRESS before the
                    // screen closes.
                    Intent intent = new Intent();
                    intent.putExtra(TAG_ADDRESS, address);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }
        });
        // All setters run before doRequest. preAddress is null here for a new address.
        processRequest.setPreAddress(preAddress);
        processRequest.setTarget(this);
        processRequest.setMobile(mobile);
        processRequest.setCity(city);
        processRequest.setDetail(detail);
        processRequest.setDistrict(district);
        processRequest.setName(name);
        processRequest.setProvince(province);
        processRequest.doRequest(this);
    }

    /**
     * Copies the edited address into the area fields and the form, and each setText fires
     * emptyWatcher. With no address there is nothing to edit, so it shows an error and closes the
     * screen.
     */
    private void doEditInit() {
        if (preAddress != null) {
            province = preAddress.getProvince();
            city = preAddress.getCity();
            district = preAddress.getDistrict();
            etName.setText(preAddress.getContacter(false));
            etMobile.setText(preAddress.getMobile());
            tvArea.setText(preAddress.getHeadAddress());
            etDetail.setText(preAddress.detailAddress);
        } else {
            ToastUtils.makeToast(R.string.data_error);
            finish();
        }
    }

    public TextWatcher emptyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkSaveEnable();
        }
    };


    private void checkSaveEnable() {
    }

    @Override
    public void onSelectedFinish(Bundle args) {
        // Reads the same three keys that AddressSelectFragment puts in the bundle it closes with.
        // Any of them may come back null.
        province = args.getParcelable(AddressSelectFragment.TAG_SELECT_PROVINCE);
        city = args.getParcelable(AddressSelectFragment.TAG_SELECT_CITY);
        district = args.getParcelable(AddressSelectFragment.TAG_SELECT_DISTRICT);
        // Joins the non-empty names with no separator and skips a missing level. For example,
        // province "Zhejiang", city "Hangzhou" and district "Xihu" give "ZhejiangHangzhouXihu".
        StringBuilder builder = new StringBuilder();
        if (province != null && !TextUtils.isEmpty(province.getValue())) {
            builder.append(province.getValue());
        }
        if (city != null && !TextUtils.isEmpty(city.getValue())) {
            builder.append(city.getValue());
        }
        if (district != null && !TextUtils.isEmpty(district.getValue())) {
            builder.append(district.getValue());
        }

        tvArea.setText(builder.toString());
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void whenDestroy() {

    }
}
