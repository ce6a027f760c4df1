/*
 * Feedback page offering a phone call. onCreateView inflates and binds the layout. onViewCreate
 * then shows the configured service phone on btnCall and wires it to dial. When
 * Constants.IS_RONG_IM_ENABLED is set, addServiceItem replaces the contents of submitLayout with a
 * phone entry and an online service entry built by changeServiceItem.
 */
package com.welnelin.android.haoshiqi.about;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Constants;

public class PhoneCallFeedbackFragment extends BaseFragment {

    @BindView(R.id.btn_call)
    public Button btnCall;
    @BindView(R.id.ll_submit)
    public LinearLayout submitLayout;

    private void addServiceItem() {
        // With the flag off, submitLayout keeps whatever the inflated layout put in it.
        if (Constants.IS_RONG_IM_ENABLED) {
            // Cleared first because changeServiceItem inserts rather than replaces. After the two
            // inserts at index 0, the row reads online service, then phone.
            submitLayout.removeAllViews();
            final LinearLayout phoneItem = changeServiceItem(submitLayout, 0, R.string.connect_phone, R.drawable.connect_phone);
            final LinearLayout serviceItem = changeServiceItem(submitLayout, 10, R.string.online_service, R.drawable.groupbuy_service);
            phoneItem.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Unlike btnCall, this entry re-reads Config on each tap, so it picks up a
                    // config that arrived after the view was created.
                    Config config = Config.getLocalConfig();
                    if (config != null) {
                        PhoneUtils.makePhoneCall(getActivity(), config.getServicePhone());
                    }
                }
            });
            serviceItem.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    CommonRequest commonRequest = new CommonRequest();
                    commonRequest.getCallIm();
                }
            });
        }
    }

    /**
     * Builds one entry: the label string textRes with iconRes as its left drawable. getActivity()
     * must be non-null, which holds while the view is being created.
     */
    private LinearLayout changeServiceItem(LinearLayout row, int marginRight, int textRes, int iconRes) {
        LinearLayout item = new LinearLayout(row.getContext());
        item.setBackgroundResource(R.drawable.shape_round_white_stroke);
        // dip2px needs the activity for screen density; the 10 dp padding is converted once and
        // its half also spaces the icon.
        int padding = DensityUtil.dip2px(getActivity(), 10.0f);
        item.setPadding(0, padding, 0, padding);
        item.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // marginRight 10 becomes 10 dp in pixels; 0 leaves no gap between this entry and the next.
        layoutParams.rightMargin = DensityUtil.dip2px(getActivity(), marginRight);
        row.addView(item, 0, layoutParams);
        TextView textView = new TextView(getActivity());
        textView.setTextColor(getResources().getColor(R.color.black_light));
        textView.setTextSize(16f);
        textView.setCompoundDrawablePadding(padding / 2);
        textView.setText(textRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        item.addView(textView);
        return item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflating with a null root means the layout_ attributes on the layout's root element are
        // not applied.
        View view = inflater.inflate(R.layout.fragment_feedback_phonecall, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreate(Bundle bundle) {
        // The number is read once here. With no local Config it is the empty string, so the button
        // shows no text and a tap passes an empty number to makePhoneCall.
        final String servicePhone = Config.getLocalConfig() == null ? "" : Config.getLocalConfig().getServicePhone();
        btnCall.setText(servicePhone);
        btnCall.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                PhoneUtils.makePhoneCall(getActivity(), servicePhone);
            }
        });
        // Runs after btnCall is set up and needs the views bound in onCreateView.
        addServiceItem();
    }

    @Override
    public void whenDestroy() {

    }

}
