/*
 * Forwards every runtime permission result to PermissionManager after the AppCompat handling, so
 * the listener registered for that request code is told. Subclasses need no forwarding code of
 * their own.
 */
package com.welnelin.android.arch.platform.view;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welnelin.android.arch.platform.permission.PermissionManager;

/**
 * Activity base of the app: hands runtime permission answers to PermissionManager.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
