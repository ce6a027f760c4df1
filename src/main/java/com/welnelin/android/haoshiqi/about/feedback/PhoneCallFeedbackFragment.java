/*
 * Shows the service phone number from the local config on a button and dials it when tapped; views
 * are bound when the view is inflated and unbound when it is destroyed.
 */
package com.welnelin.android.haoshiqi.about.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.model.Config;

public class PhoneCallFeedbackFragment extends BaseFragment {
    @Bind(R.id.btn_call) Button btnCall;

    @Override public View onCreateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_feedback_phonecall, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override public void onViewCreate(Bundle savedInstanceState) {
        btnCall.setText(Config.getLocalConfig().getServicePhone());
        btnCall.setOnClickListener(new OnClickListenerWithCheck() {
            @Override public void onTrulyClick(View view) {
                // The number is read again at tap time, so it follows the config as it is then
                // rather than the text shown on the button.
                PhoneUtils.makePhoneCall(getActivity(),
                        Config.getLocalConfig().getServicePhone());
            }
        });
    }

    @Override public void whenDestroy() {

    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Clears btnCall, so nothing may touch it after this point.
        ButterKnife.unbind(this);
    }
}
