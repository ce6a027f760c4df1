/*
 * Paired calls to show, then cancel, a loading dialog.
 */
package com.welnelin.android.haoshiqi.base;

public interface LoadingDialogInterface {
	public void showLoadingDialog();
	public void cancelLoadingDialog();
}
