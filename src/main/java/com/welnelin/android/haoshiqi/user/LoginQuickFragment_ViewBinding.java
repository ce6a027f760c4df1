/*
 * Connects LoginQuickFragment's annotated fields to views in the inflated layout. The constructor
 * looks up each id in the root view through findRequiredViewAsType, which throws when a view is
 * missing or has the wrong type. unbind sets those same fields back to null. cbProtocol and
 * llAgreeProtocol are not set here; the fragment finds them itself in onCreateView.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class LoginQuickFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the bindings are already gone.
     */
    public LoginQuickFragment target;

    @UiThread
    public LoginQuickFragment_ViewBinding(LoginQuickFragment target, View source) {
        this.target = target;

        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_auth_code, "field 'btnAuthCode'", Button.class);
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
        target.codeClearImageView = Utils.findRequiredViewAsType(source, R.id.img_code_clear, "field 'codeClearImageView'", ImageView.class);
        target.mobileClearImageView = Utils.findRequiredViewAsType(source, R.id.img_mobile_clear, "field 'mobileClearImageView'", ImageView.class);
        target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);

        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.tvSecret = Utils.findRequiredViewAsType(source, R.id.tv_secret, "field 'tvSecret'", TextView.class);
        target.logoIcon = Utils.findRequiredViewAsType(source, R.id.logo_icon, "field 'logoIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginQuickFragment target = this.target;
        // A second unbind call throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPhone = null;
        target.etCode = null;
        target.btnAuthCode = null;
        target.btnLogin = null;
        target.codeClearImageView = null;
        target.mobileClearImageView = null;
        target.ivWechat = null;
        target.ivAlipay = null;

        target.tvAgreement = null;
        target.tvSecret = null;
        target.logoIcon = null;
    }
}
