/*
 * Lets the logged-in user edit their nickname. onResume fills the field from the current User, the
 * text watcher enables the button only for non-blank input, and a click posts the trimmed name to
 * the server. On success the cached User is updated and saved, and the new name is returned to the
 * caller as extra NAME_TAG before the screen finishes. If no user is logged in on resume, the
 * screen logs out and routes to the login page.
 */
package com.welnelin.android.haoshiqi.user;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.promise.Promise;

import java.util.HashMap;

/**
 * 修改昵称
 */
public class ChangeNicknameActivity extends BaseTitleActivity {

    /* 回传值时使用的tag */
    public static final String NAME_TAG = "nameTag";
    /* 修改按钮 */
    @BindView(R.id.btn_change)
    public Button btnChange;
    /* 昵称 */
    @BindView(R.id.et_nickname)
    public EditText etNickname;

    /* 网络更新操作的控制 */
    public Promise mPromise;

    /**
     * 执行更新操作
     */
    private void doChange() {
        // A blank name, no logged-in user or an unchanged name closes the screen without a
        // request; for example, "  Tom " typed by user "Tom" trims to "Tom" and just finishes.
        final String name = etNickname.getText().toString().trim();
        if (TextUtils.isEmpty(name) || User.getLoginUser() == null || name.equals(User.getLoginUser().userName)) {
            finish();
        } else {
            doUpdateProfile(name);
        }

    }

    /**
     * 请求网络，修改昵称
     * @param newUserName 新的昵称
     */
    private void doUpdateProfile(final String newUserName) {
        // A request still in flight blocks another, so repeated clicks send only one update;
        // mPromise is null until the first post.
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("username", newUserName);
        ApiResultListener listener = new ApiResultListener<String>() {
            @Override
            public void onResult(ApiResult<String> result) {
                if (result.isSuccess()) {
                    // The cached user is changed only after the server accepts the name, so a
                    // failed request leaves local data untouched.
                    User userInfo = User.getLoginUser();
                    if (userInfo != null) {
                        userInfo.setUserName(newUserName);
                        userInfo.saveUser();
                    }
                    Intent intent = new Intent();
                    intent.putExtra(NAME_TAG, newUserName);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the screen stays open with the server's message so the user can
                    // try again.
                    ToastUtils.makeToast(result.errorMessage);
                }
            }
        };
        String tag = ChangeNicknameActivity.class.getSimpleName();
        mPromise = ApiManager.post("/user/updateuser", map, listener, String.class, tag);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_change_nickname);
        // Binding must follow setContentView because the bound views are looked up in that layout.
        ButterKnife.bind(this);
        setTitle(R.string.nickname_title);
    }

    @Override
    public void onPostCreate() {
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Nothing To Do
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Nothing To Do
            }

            // The button follows the trimmed length, so whitespace-only input disables it.
            @Override
            public void afterTextChanged(Editable s) {
                //控制输入框和可修改之间的逻辑
                btnChange.setEnabled(etNickname.getText().toString().trim().length() > 0);
            }
        });
        btnChange.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doChange();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = User.getLoginUser();
        if (user == null) {
            User.logOut();
            JumpService.jump(RouteMapped.format("/login"));
        } else {
            // Runs on every resume, so coming back to this screen replaces any unsaved edit with
            // the stored name.
            etNickname.setText(user.userName);
            // 将光标移到最后
            etNickname.setSelection(etNickname.getText().toString().length());
        }
    }
}
