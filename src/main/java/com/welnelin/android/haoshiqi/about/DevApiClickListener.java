/*
 * Handles a tap by showing a "dev" toast, passing "dev" to DWDApplication.changeapi, starting
 * MainActivity through the given settings activity, and then ending the whole process with
 * System.exit(0). The activity is used only to build the intent and start it.
 */
package com.welnelin.android.haoshiqi.about;

import android.content.Intent;
import android.view.View;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.main.view.MainActivity;

public class DevApiClickListener implements View.OnClickListener {
    private final SettingActivity activity;

    public DevApiClickListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.makeToast("dev");
        DWDApplication.changeapi("dev");
        Intent intent = new Intent(this.activity.getApplicationContext(), MainActivity.class);
        this.activity.startActivity(intent);
        System.exit(0);
    }
}
