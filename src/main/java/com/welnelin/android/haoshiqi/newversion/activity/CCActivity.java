/*
 * Base for pages that keep their own DialogManager, which is created only when first asked for and
 * cancelled when the page is destroyed.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.newversion.imp.PageOperationImp;
import com.welnelin.android.haoshiqi.newversion.manager.DialogManager;

/**
 * @Description:
 * 新版页面基类：页面初始化接口（initViews / initListeners）以及本页面的dialog管理
 */
public abstract class CCActivity extends BaseActivity implements PageOperationImp {
    public DialogManager dialogManager;

    /**
     * 本页面的dialog管理类，第一次使用时创建
     */
    public DialogManager getDialogManager() {
        if (dialogManager == null) {
            dialogManager = DialogManager.install(this);
        }
        return dialogManager;
    }

    @Override
    public void onDestroy() {
        // Because of the null check, a page that never asked for dialogs creates no manager here.
        // Cancelling runs before the base onDestroy.
        if (dialogManager != null) {
            dialogManager.cancelAll();
        }
        super.onDestroy();
    }
}
