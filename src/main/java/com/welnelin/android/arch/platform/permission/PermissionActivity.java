/*
 * A BaseActivity subclass with no members of its own.
 */
package com.welnelin.android.arch.platform.permission;

import com.welnelin.android.arch.platform.view.BaseActivity;

public class PermissionActivity extends BaseActivity {
}
