/*
 * Screen for changing the password: onCreate sets the layout and binds the views, then
 * onPostCreate attaches a text watcher and a click handler. The watcher enables the button only
 * while both fields hold non-blank text, and the click handler calls doChange. doChange checks
 * only the new password's format, sends both passwords in a PwdRetRequest, and on a successful
 * envelope saves the returned user and closes the screen.
 */
package com.welnelin.android.haoshiqi.user.safe;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.PwdRetRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.utils.UserInputCheckUtils;
import com.welnelin.android.haoshiqi.user.widget.PwdEditText;

public class ChangePwdActivity extends BaseTitleActivity {

    @BindView(R.id.et_orig_pwd)
    PwdEditText etOrigPwd;
    @BindView(R.id.et_new_pwd)
    PwdEditText etNewPwd;
    @BindView(R.id.btn_change)
    Button btnChange;
    private PwdRetRequest pwdRetRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_change_pwd);
        // Binding must come after setContentView, because the views are looked up in the inflated
        // layout, and onPostCreate needs the fields already set.
        ButterKnife.bind(this);
        setTitle(R.string.pwd_change_title);
    }

    @Override
    public void onPostCreate() {
        etNewPwd.addTextChangedListener(emptyWatcher);
        etOrigPwd.addTextChangedListener(emptyWatcher);
        btnChange.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doChange();
            }
        });
    }

    @Override
    public void whenDestroy() {

    }

    private void doChange() {
        String origPwd = etOrigPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();

        // Only the new password is format-checked here; the original is sent as typed, apart from
        // trimming.
        if (!UserInputCheckUtils.checkPwd(newPwd)) {
            ToastUtils.makeToast(R.string.pwd_format_error);
        } else {
            pwdRetRequest = new PwdRetRequest(new DataCallback<Envelope<User>>() {
                @Override
                public void onSuccess(Envelope<User> userEnvelope) {
                    // isSuccess(true) decides between saving the returned user and showing the
                    // server's error text; saveUser runs before finish, so the user is stored
                    // before the screen closes.
                    if (userEnvelope.isSuccess(true)) {
                        userEnvelope.data.saveUser();
                        ToastUtils.makeToast(R.string.pwd_change_suc);
                        finish();
                    } else {
                        ToastUtils.makeToast(userEnvelope.getErrorMsg());
                    }
                }

                @Override
                public void onError(int error, String errMsg) {
                    ToastUtils.makeToast(errMsg);
                }
            });
            // The request is given the password type, both passwords and this activity as target
            // before doRequest sends it.
            pwdRetRequest.setType(PwdRetRequest.TYPE_PWD);
            pwdRetRequest.setNewPwd(newPwd);
            pwdRetRequest.setOldPwd(origPwd);
            pwdRetRequest.setTarget(this);
            pwdRetRequest.doRequest(this);
        }
    }

    /**
     * Created as a field initializer, before the views are bound; it reads the fields only when
     * text changes, and by then ButterKnife has set them.
     */
    private TextWatcher emptyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String origPwd = etOrigPwd.getText().toString().trim();
            String newPwd = etNewPwd.getText().toString().trim();
            // Both values are trimmed first, so whitespace-only input counts as empty: an old
            // password "abc" with a new one of "   " leaves the button disabled.
            btnChange.setEnabled(origPwd.length() > 0 && newPwd.length() > 0);
        }
    };

}
