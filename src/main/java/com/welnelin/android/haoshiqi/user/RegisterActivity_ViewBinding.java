/*
 * Binds the registration screen's views into the activity's fields by id and clears them again on
 * unbind. The two-argument constructor does the lookups. The one-argument form passes the window's
 * decor view as the search root, so the content view must already be set when it runs. The
 * activity stays referenced in target from construction until unbind, which drops that reference
 * and every bound field.
 */
package com.welnelin.android.haoshiqi.user;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnelin.android.haoshiqi.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. unbind treats null here as a sign that it was
     * already called.
     */
    public RegisterActivity target;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // The decor view is the root of the whole window, so each id below is searched for across
        // the inflated content layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent or the view has
        // another type, so a layout missing any of these views cannot be bound at all.
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.cbRule = Utils.findRequiredViewAsType(source, R.id.cb_rule, "field 'cbRule'", CheckBox.class);
        target.tvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'tvRule'", TextView.class);
        target.tvSecret = Utils.findRequiredViewAsType(source, R.id.tv_secret, "field 'tvSecret'", TextView.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'btnRegister'", Button.class);
        target.btnAuthCode = Utils.findRequiredViewAsType(source, R.id.btn_auth_code, "field 'btnAuthCode'", Button.class);
        target.tvRuleTag = Utils.findRequiredViewAsType(source, R.id.tv_rule_tag, "field 'tvRuleTag'", TextView.class);
        // The id and the field name differ here: the view with id cb_pwd goes into pwdCheckBox.
        target.pwdCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'pwdCheckBox'", CheckBox.class);
        target.codeClearImageView = Utils.findRequiredViewAsType(source, R.id.img_code_clear, "field 'codeClearImageView'", ImageView.class);
        target.pwdClearImageView = Utils.findRequiredViewAsType(source, R.id.img_pwd_clear, "field 'pwdClearImageView'", ImageView.class);
        target.mobileClearImageView = Utils.findRequiredViewAsType(source, R.id.img_mobile_clear, "field 'mobileClearImageView'", ImageView.class);
        target.ivWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
        target.ivAlipay = Utils.findRequiredViewAsType(source, R.id.iv_alipay, "field 'ivAlipay'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a repeated call hit the check above.
        this.target = null;

        // Nulling every field releases the views, so the activity must not touch them after
        // unbind.
        target.etPhone = null;
        target.etCode = null;
        target.etPwd = null;
        target.cbRule = null;
        target.tvRule = null;
        target.tvSecret = null;
        target.btnRegister = null;
        target.btnAuthCode = null;
        target.tvRuleTag = null;
        target.pwdCheckBox=null;
        target.codeClearImageView=null;
        target.pwdClearImageView=null;
        target.mobileClearImageView=null;
        target.ivWechat = null;
        target.ivAlipay = null;
    }
}
