/*
 * Connects the layout's views to the public fields of a LoginFragment and clears them again. The
 * constructor looks up each id in the inflated view, fails if one is absent or of the wrong type,
 * and stores it. unbind nulls the same fields and drops the target, so a second unbind throws.
 * cbProtocol and llAgreeProtocol are not touched here; the fragment finds them itself in
 * onCreateView.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class LoginFragment_ViewBinding implements Unbinder {
    public LoginFragment target;

    @UiThread
    public LoginFragment_ViewBinding(LoginFragment target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.layoutLoginQuick = Utils.findRequiredViewAsType(source, R.id.layout_login_quick, "field 'layoutLoginQuick'", LinearLayout.class);
        target.mobileClearImageView = Utils.findRequiredViewAsType(source, R.id.img_mobile_clear, "field 'mobileClearImageView'", ImageView.class);
        target.pwdClearImageView = Utils.findRequiredViewAsType(source, R.id.img_pwd_clear, "field 'pwdClearImageView'", ImageView.class);
        target.pwdCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'pwdCheckBox'", CheckBox.class);
        target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
        //隐私条款和用户协议
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.tvSecret = Utils.findRequiredViewAsType(source, R.id.tv_secret, "field 'tvSecret'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginFragment target = this.target;
        // A null target marks the bindings as already cleared; nulling it before clearing the
        // fields makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etPwd = null;
        target.btnLogin = null;
        target.layoutLoginQuick = null;
        target.mobileClearImageView = null;

        target.pwdClearImageView = null;
        target.pwdCheckBox = null;
        target.ivWechat = null;
        target.ivAlipay = null;
        //隐私条款和用户协议
        target.tvAgreement = null;
        target.tvSecret = null;
    }
}
