/*
 * Shows a bottom-anchored dialog that lists shipping addresses in a RecyclerView. The list comes
 * from a DeliveryAdapter built from the constructor's address list and the highlight string given
 * to setShowAddress. Both must be set before the dialog is first created, because onCreate reads
 * them once when it builds the adapter. An item tap or the other-city tap is first passed to the
 * DeliveryFinishOnclick listener set through setDeliveryFinishOnclick, and then the dialog is
 * dismissed. Tapping the menu layout only dismisses it.
 */
package com.welnelin.android.haoshiqi.user.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ShippingAddressListRequest;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.ShippingAddress;
import com.welnelin.android.haoshiqi.user.DeliveryAdapter;

import java.util.ArrayList;

public class DeliveryDialog extends CustomDialog{

    @BindView(R.id.layout_delivery)
    public RecyclerView deliveryview;
    @BindView(R.id.layout_menu)
    public RelativeLayout layoutMenu;
    @BindView(R.id.delivery_selectothercity)
    public TextView SelectOthercity;
    /**
     * Receives item and other-city taps. The other-city handler checks it for null, but the item
     * handler below calls it directly, so it has to be set before any list item can be tapped.
     */
    public DeliveryFinishOnclick deliveryFinishOnclick;
    public interface  DeliveryFinishOnclick{
        void  SelectOtherCityOnclick();
        void  OndeliveryItemOnclick(Bundle bundle);
    } ;

    /**
     * Handed to the adapter in onCreate. It passes the tapped item's Bundle on to
     * deliveryFinishOnclick, then closes the dialog.
     */
    public DeliveryAdapter.DeliveryItemOnclick deliveryItemOnclick = new DeliveryAdapter.DeliveryItemOnclick() {
        @Override
        public void OndeliveryItemOnclick(Bundle bundle) {
            deliveryFinishOnclick.OndeliveryItemOnclick(bundle);
            dismiss();
        }
    };
    public ArrayList<ShippingAddress> mAddressList;
    public String mShowAddress;


    @Override
    public void onStart() {
        super.onStart();
        // Anchors the window to the bottom edge at full width and content height. Clearing the
        // decor view padding lets the sheet reach the screen edges. Running this in onStart
        // applies it each time the dialog is shown.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimationActivity);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int height = PhoneUtils.getPhoneHeight(getContext());


        // Content height is capped at two thirds of the screen. For example, a 1920 px tall screen
        // gives 1920 * 2 / 3 = 1280 px, and integer division drops any remainder.
        int maxHeight = height * 2 / 3;
        setContentView(getLayoutInflater().inflate(R.layout.dialog_delivery, null), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        // Must run after setContentView, because the bound fields are looked up in the inflated
        // layout. The listeners set below dereference those fields.
        ButterKnife.bind(this);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayout.VERTICAL, false);
        deliveryview.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the list reference as it stands now. With the one-argument constructor,
        // mAddressList is still null at this point.
        deliveryAdapter = new DeliveryAdapter(getContext(), mAddressList,deliveryItemOnclick);
        deliveryAdapter.setShowaddress(mShowAddress);
        deliveryview.setAdapter(deliveryAdapter);




        layoutMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        SelectOthercity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deliveryFinishOnclick !=null){
                    deliveryFinishOnclick.SelectOtherCityOnclick();
                }
                dismiss();
            }
        });

    }

    public DeliveryDialog(Context context) {
        super(context);
    }


    public DeliveryAdapter deliveryAdapter;
    public ShippingAddressListRequest addressListRequest;
    /**
     * requestWindowFeature is called here, before onCreate sets the content view, because Android
     * only accepts window features requested before content is added.
     */
    public DeliveryDialog(@NonNull Context context, ArrayList<ShippingAddress> mAddressList) {
        super(context);
        this.mAddressList = mAddressList;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setDeliveryFinishOnclick(DeliveryFinishOnclick deliveryFinishOnclick){
        this.deliveryFinishOnclick = deliveryFinishOnclick;
    }

    /**
     * Read only in onCreate, so a call made after the dialog has been created does not reach the
     * adapter.
     */
    public void setShowAddress(String mShowAddress) {
        this.mShowAddress = mShowAddress;
    }
}
