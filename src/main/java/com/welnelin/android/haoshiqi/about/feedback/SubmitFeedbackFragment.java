/*
 * Feedback form that sends the typed text and a contact through FeedbackRequest. The submit button
 * is enabled while the text is non-empty, a tap checks the minimum length and starts a request,
 * and a successful reply swaps the form for the success message while any failure is shown as a
 * toast.
 */
package com.welnelin.android.haoshiqi.about.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.about.feedback.widget.CountdownEditText;
import com.welnelin.android.haoshiqi.apirequest.FeedbackRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.model.Envelope;

public class SubmitFeedbackFragment extends BaseFragment {
    /**
     * Minimum feedback length in characters: four characters are rejected with a toast, five are
     * sent.
     */
    private static final int MIN_LENGTH = 5;

    @Bind(R.id.et_submit)
    CountdownEditText etSubmit;
    @Bind(R.id.et_contact)
    EditText etContact;
    @Bind(R.id.btn_submit)
    Button btnSubmit;

    @Bind(R.id.layout_submit)
    LinearLayout layoutSubmit;
    @Bind(R.id.tv_suc)
    TextView tvSuc;

    /**
     * Latest request, kept so a new submit can cancel the one before it.
     */
    private FeedbackRequest feedbackRequest;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.fragment_feedback_submit, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        etSubmit.setOnTextChanged(new CountdownEditText.OnTextChanged() {
            @Override
            public void onTextChanged() {
                // Only emptiness enables the button, so 1 to 4 characters can still be tapped and
                // are then rejected in doSubmit.
                boolean enabled = etSubmit.getText().length() > 0;
                btnSubmit.setEnabled(enabled);
            }
        });
        btnSubmit.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View view) {
                doSubmit();
            }
        });
    }

    private void doSubmit() {
        final String feedback = etSubmit.getText();
        // The contact is trimmed but the feedback text is checked and sent as given, so spaces
        // count toward the minimum.
        final String contact = etContact.getText().toString().trim();
        if (feedback.length() < MIN_LENGTH) {
            ToastUtils.makeToast(R.string.feedback_no_enough_words);
            return;
        }
        if (feedbackRequest != null) {
            // The previous request is cancelled before the field is overwritten, since afterwards
            // nothing here refers to it.
            feedbackRequest.cancelRequest();
        }

        feedbackRequest = new FeedbackRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope data) {
                // A reply can arrive without a network error yet still report failure in its
                // envelope; that case shows the envelope's error message.
                if (data.isSuccess()) {
                    layoutSubmit.setVisibility(View.GONE);
                    tvSuc.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }
        });
        // Contact and content are set on the request before doRequest sends it.
        feedbackRequest.setTarget(this);
        feedbackRequest.setContacter(contact);
        feedbackRequest.setContent(feedback);
        feedbackRequest.doRequest(this);
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
