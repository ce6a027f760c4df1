/*
 * Shows the carrier, contact, phone and note for one order's delivery, fetched from the server
 * when the screen is set up. initViews binds the views and reads the order id from the launching
 * intent. initListeners wires the back and call taps and then starts the fetch. The fetch callback
 * either fills the four rows or shows a toast. getDeliveryMessage relies on orderId, which
 * initViews sets, so initViews must run before initListeners.
 */
package com.welnelin.android.haoshiqi.tob;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.newversion.activity.DWDActivity;
import com.welnelin.android.haoshiqi.user.widget.AccountView;

public class LogisticalActivity extends DWDActivity {

    public static final String ORDER_ID = "order_id";
    public View baseTopView;
    public TextView centerTextView;
    public TextView leftTextView;
    public AccountView layoutCompany;
    public AccountView layoutContact;
    public AccountView layoutPhone;
    public AccountView layoutNote;
    public long orderId;
    public DeliveryMessageRequest deliveryMessageRequest;

    @Override
    public View initViews(Bundle bundle) {
        setContentView(R.layout.activity_logistical);

        baseTopView = ViewHelper.getView(this, R.id.view_base_top);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);

        layoutCompany = ViewHelper.getView(this, R.id.layout_company);
        layoutContact = ViewHelper.getView(this, R.id.layout_contact);
        layoutPhone = ViewHelper.getView(this, R.id.layout_phone);
        layoutNote = ViewHelper.getView(this, R.id.layout_note);

        // Only the phone row is drawn in blue, and it is also the only row given a click handler
        // below.
        layoutCompany.setValuesColor(R.color.black);
        layoutContact.setValuesColor(R.color.black);
        layoutPhone.setValuesColor(R.color.blue);
        layoutNote.setValuesColor(R.color.black);

        // When the extra is missing the id becomes -1, and that value is still sent to the server
        // as it is.
        orderId = getIntent().getLongExtra(ORDER_ID, -1);

        return null;
    }

    @Override
    public void initListeners(Bundle bundle) {
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        centerTextView.setText(R.string.view_delivery);

        layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials whatever number the phone row shows at the moment of the tap, and that
                // value is set by the fetch callback.
                PhoneUtils.makePhoneCall(LogisticalActivity.this, layoutPhone.getValues());
            }
        });

        getDeliveryMessage();
    }

    private void getDeliveryMessage() {
        // A request that is still pending is cancelled before the field is replaced, so the
        // activity only keeps track of the newest request.
        if(deliveryMessageRequest != null) {
            deliveryMessageRequest.cancelRequest();
        }

        deliveryMessageRequest = new DeliveryMessageRequest(new DataCallback<Envelope<DeliveryMessage>>() {
            @Override
            public void onError(int code, String msg) {
                // The message from the failed call is shown as it is, and the four rows keep their
                // current values.
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<DeliveryMessage> envelope) {
                // The envelope's own success flag decides the branch. On failure its error message
                // is toasted and data is not read.
                if (envelope.isSuccess(true)) {
                    DeliveryMessage message = envelope.data;
                   layoutCompany.setValues(message.deliveryComName);
                    layoutContact.setValues(message.contacter);
                    layoutPhone.setValues(message.mobile);
                    layoutNote.setValues(message.note);
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        deliveryMessageRequest.setOrderId(orderId);
        deliveryMessageRequest.setTarget(this);
        deliveryMessageRequest.doRequest(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the top bar colour is applied again every time the screen comes
        // back to the front.
        ViewUtils.forceSetBackgroundColor(baseTopView, R.color.new_white_bar);
    }
}
