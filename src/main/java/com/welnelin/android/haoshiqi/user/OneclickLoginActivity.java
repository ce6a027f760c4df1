/*
 * Runs a one-tap phone login screen. It shows a phone number and service name read from Settings.
 * When the agreement box is ticked, it asks OneKeyLoginManager for a token, hands it to the view
 * model and reacts to the resulting user resource. A successful login saves the user, binds push,
 * may start a binding flow and closes the screen. The alternative login screen is started with
 * request code 17, and its OK result also closes this one; every finish posts login and browser
 * notify events on EventBus.
 */
package com.welnelin.android.haoshiqi.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.helper.BrowserNotifyEvent;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.utils.BindUtils;
import com.welnelin.android.haoshiqi.user.viewmodel.OneclickLioinViewModel;
import com.welnelin.android.haoshiqi.widget.GifLoadingDialog;
import com.welnelin.haoshiqi.common.provider.Settings;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OneclickLoginActivity extends TrackerActivity implements View.OnClickListener{
    public Button btnOneclickLogin;
    public TextView tvPhoneNumber, tvOtherLogin, tvServiceProtrol1, tvServiceProtrol2, tvServiceProtrol3, tvServiceProtrol4;
    public ImageView imageBack;
    /**
     * Created on the first LOADING status and reused after that; it stays null until then, so both
     * dismiss calls check it first.
     */
    public GifLoadingDialog dialog;
    public CheckBox cbAgreeProtocol;
    public LinearLayout llAgreeProtocol;
    /**
     * Assigned in onCreate before getPhoneInfo and setText, which both read and write it.
     */
    public OneclickLioinViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any Throwable from touching the decor view is swallowed, so onCreate always goes on to
        // super.onCreate and the layout setup.
        try{
            getWindow().getDecorView();
        } catch (Throwable ignored){

        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oneclick_login);
        hideButton();
        initView();

        viewModel = new ViewModelProvider(OneclickLoginActivity.this).get(OneclickLioinViewModel.class);
        // getPhoneInfo fills the view model from Settings and must run before setText, which reads
        // those same values back into the views.
        getPhoneInfo();
        setText();
    }

    private void hideButton() {
        if (Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        }else{
            View decorView = getWindow().getDecorView();
            // From API 19 the navigation bar is hidden, and IMMERSIVE_STICKY lets a swipe show it
            // briefly without clearing the flag.
            int options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(options);
        }
    }

    private void initView() {
        btnOneclickLogin = findViewById(R.id.btn_oneclick_login);
        tvPhoneNumber = findViewById(R.id.tv_phone_number);
        tvOtherLogin = findViewById(R.id.tv_other_login);
        tvServiceProtrol1 = findViewById(R.id.tv_service_protrol1);
        tvServiceProtrol2 = findViewById(R.id.tv_service_protrol2);
        tvServiceProtrol3 = findViewById(R.id.tv_service_protrol3);
        tvServiceProtrol4 = findViewById(R.id.tv_service_protrol4);
        imageBack = findViewById(R.id.image_back);
        cbAgreeProtocol = findViewById(R.id.cb_agree_protocol);
        llAgreeProtocol = findViewById(R.id.ll_agree_protocol);
        tvOtherLogin.setOnClickListener(this);
        tvServiceProtrol1.setOnClickListener(this);
        tvServiceProtrol2.setOnClickListener(this);
        tvServiceProtrol3.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        llAgreeProtocol.setOnClickListener(this);
        btnOneclickLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Login only starts when the agreement box is ticked; otherwise a toast shows the
                // agree_protocol string and no token is requested.
                if (cbAgreeProtocol.isChecked()){
                    getShanyanToken();
                }else{
                    ToastUtils.showShort(getResources().getString(R.string.agree_protocol));
                }

            }
        });
    }

    private void getShanyanToken() {
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {

            @Override
            public void getLoginTokenStatus(int i, String s) {
                // Only status 1000 goes on to the login request; any other status is logged with
                // its message and the screen stays as it is.
                if (i == 1000){
                    setRequest(s);
                }else{
                    Timber.d("获取token失败%s", s);
                }

            }
        });
    }

    private void setRequest(String s) {
        try {
            // The SDK result is a JSON string. optString yields an empty string when there is no
            // token key, and a parse failure lands in the catch below, so no login is sent.
            JSONObject jsonObject = new JSONObject(s);
            String token = jsonObject.optString("token");
            viewModel.setShanYanToken(token);
            // The token is set first, then the request is built, then the login runs; the observer
            // attached next receives the user resource the view model publishes.
            viewModel.setUserRequest();
            viewModel.doLogin();
            viewModel.observerUserData().observe(this, new Observer<Resource<User>>() {
                @Override
                public void onChanged(@Nullable Resource<User> res) {
                    switch (res.status) {
                        case LOADING:
                            if (dialog == null) {
                                dialog = new GifLoadingDialog(OneclickLoginActivity.this);
                            }
                            // The same dialog instance is shown again for each LOADING update.
                            dialog.show();
                            break;
                        case SUCCESS:
                            if (res.data != null) {
                                User user = res.data;
                                user.saveUser();
                                if (Config.isUDeskEnabled()) {
                                    UDeskService.getInstance().initUDeskInfo();
                                }
                                //绑定clientId
                                PushUtils.bindClientId(OneclickLoginActivity.this);

                                // RESULT_OK is set only when bind returns false; when it returns
                                // true, the caller gets no OK result from here, though the screen
                                // still finishes below.
                                if (!BindUtils.bind(OneclickLoginActivity.this, user.needBind, user.forceBind)) {
                                    setResult(RESULT_OK);
                                }
                            } else {
                                // SUCCESS without data shows the attemp_other_login toast and
                                // still closes the screen.
                                ToastUtils.showShort(getResources().getString(R.string.attemp_other_login));
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                            break;
                        case ERROR:
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // On ERROR the dialog is dismissed but the screen stays open, so the
                            // login button can be tapped again.
                            ToastUtils.showShort(res.errorString());
                            break;
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("SetTextI18n")
    private void setText() {
        tvPhoneNumber.setText(viewModel.getPhoneNumber());
        tvServiceProtrol1.setText(viewModel.getService());
        // Formats the four-character service prefix that getPhoneInfo stored, so it shows only
        // when that prefix was set.
        tvServiceProtrol4.setText(String.format("%s提供认证服务", viewModel.getServiceInfo()));
    }

    @Override
    public void finish() {
        super.finish();
        // Posted after super.finish on every close path, including the back image, so listeners
        // are told even when no login took place.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.NOTIFY_LOGIN));
        // Carries whatever User.getUserInfo returns at the moment of closing, which after a
        // successful login includes the user saved above.
        EventBus.getDefault().post(new BrowserNotifyEvent(-201, "payload", User.getUserInfo()));

    }



    public void getPhoneInfo(){
        viewModel.setPhoneNumber(Settings.getString("phoneNumber"));
        viewModel.setService(Settings.getString("service"));
        viewModel.setServiceUrl(Settings.getString("serviceUrl"));
        // The service name is cut to its first four characters only when it is longer than four.
        // For example, "ABCDEF" gives "ABCD", while a name of four or fewer characters leaves
        // serviceInfo unset.
        if (Settings.getString("service") != null && !(Settings.getString("service").equals("")) && Settings.getString("service").length() > 4){
           viewModel.setServiceInfo(Settings.getString("service").substring(0, 4));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 17, the alternative login started in onClick, passes
        // RESULT_OK on and closes this screen; all other results are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 17:
                        setResult(RESULT_OK);
                       finish();
                        break;
                }
                break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // The local config is read on every click, and the two agreement links do nothing when it
        // is null.
        Config config = Config.getLocalConfig();
        switch (v.getId()){
            case R.id.tv_other_login:
                Intent intent = new Intent(v.getContext(), LoginQuickActivity.class);
                startActivityForResult(intent, 17);
                break;
            case R.id.tv_service_protrol1:
                // Opens the service URL that getPhoneInfo copied from Settings into the view
                // model.
                JumpService.jump(viewModel.getServiceUrl());
                break;
            case R.id.tv_service_protrol2:
                if (config != null){
                    JumpService.jump(config.userAgreement);
                }
                break;
            case R.id.tv_service_protrol3:
                if (config != null){
                    JumpService.jump(config.userProtocol);
                }
                break;
            case R.id.image_back:
                finish();
                break;
            case R.id.ll_agree_protocol:
                // Tapping the surrounding row toggles the box, which is the state the login button
                // checks before requesting a token.
                if (cbAgreeProtocol.isChecked()){
                    cbAgreeProtocol.setChecked(false);
                }else{
                    cbAgreeProtocol.setChecked(true);
                }
        }
    }



}
