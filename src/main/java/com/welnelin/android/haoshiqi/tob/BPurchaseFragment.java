/*
 * Hosts a bridge web page with the toolbar hidden and keeps a province label in step with the
 * user's selected location. Tapping the label opens the location picker for a result. When the
 * picker returns OK with a province different from the label, the label is updated, the web view
 * goes back a page and location listeners are told of the change. The label must be set up before
 * a result arrives, since the result handler reads its text.
 */
package com.welnelin.android.haoshiqi.tob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.bridge.BaseBridgeFragment;
import com.welnelin.android.haoshiqi.bridge.utils.BridgeUtil;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.location.SelectLocationActivity;

/**
 * description：B采Fragment
 */

public class BPurchaseFragment extends BaseBridgeFragment {
    /**
     * Request code that ties the picker launched from the label to its branch in onActivityResult.
     */
    private static final int BPURCHASE_FRAGMENT_CODE = 998;
    private TextView locationTextView;

    public static BPurchaseFragment newInstance(String pageSchema) {
        Bundle args = new Bundle();
        args.putString("page_schema", pageSchema);
        args.putBoolean("show_toolbar", false);
        BPurchaseFragment fragment = new BPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void doOtherThingsOnRefreshBegin() {

    }

    private void initLocationInfo(){
        locationTextView.setText(LocationUtils.getSelectedCity().provinceName);
        locationTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), SelectLocationActivity.class);
                intent.putExtra("tagIsFromHome", true);
                startActivityForResult(intent, BPURCHASE_FRAGMENT_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case BPURCHASE_FRAGMENT_CODE:
                // Compares the old label with the newly selected province, so picking the same
                // province again causes no page change or notification.
                String cityName = this.locationTextView.getText().toString();
                String newCityName =  LocationUtils.getSelectedCity().provinceName;
                if (!cityName.equals(newCityName)) {
                    this.locationTextView.setText(newCityName);
                    BridgeUtil.backPage(this.getWebView(), isLoadFinish(), true);
                    LocationUtils.callLocationChanged();
                }
                break;
            default:
                break;
        }
    }

}
