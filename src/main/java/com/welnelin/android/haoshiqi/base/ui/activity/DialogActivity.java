/*
 * Adds a reusable GIF loading dialog and page-load timing to the activity chain. showLoadingDialog
 * creates the dialog lazily, recreates it if it is bound to another context, and skips finishing
 * or destroyed activities. cancelLoadingDialog dismisses the dialog, and onDestroy cancels it
 * before the parent teardown. startTime is set in onCreate, and onDataSetFinished reports the time
 * since then once per instance.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;
import com.welnelin.android.haoshiqi.widget.GifLoadingDialog;

import java.lang.reflect.Method;

/**
 * activity which can show dialog.
 */
@Deprecated
public class DialogActivity extends LocationChangedActivity implements LoadingDialogInterface {
	public GifLoadingDialog mLoadingDialog;
    public String mTmsid;
    public long startTime;

    /**
     * Set by the first onDataSetFinished call so that the page speed is reported only once.
     */
    public boolean hasBeenLoaded;

	/**
	 * Context check。
	 */
	private boolean isSameContext(Dialog dialog) {
		// The check returns true when the dialog's context is this activity, or is exactly a
		// ContextThemeWrapper whose base is this activity. It returns false for a null dialog or
		// any other context.
		boolean isSameContext = false;
		if (dialog != null) {
			if (dialog.getContext() == this) {
				isSameContext = true;
			} else if (dialog.getContext().getClass() == ContextThemeWrapper.class
					&& ((ContextThemeWrapper) dialog.getContext())
							.getBaseContext() == this) {
				isSameContext = true;
			}
		}
		return isSameContext;
	}

	/*顯示loading Dialog*/
	@Override
	public void showLoadingDialog() {

		if (isFinishing()) {
			return;
		}

		// isDestroyed exists only from API 17, so older devices rely on the isFinishing check
		// alone.
		if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
			return;
		}

		// A dialog bound to a different context is replaced by a new one built on this activity.
		if (mLoadingDialog == null || !isSameContext(mLoadingDialog)) {
			mLoadingDialog = new GifLoadingDialog(this);
		}
		if (!mLoadingDialog.isShowing()) {
			try {
				// Any failure to show is ignored, so the caller goes on without a dialog.
				mLoadingDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 关闭Loadding Dialog
	 */
	@Override
	public void cancelLoadingDialog() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		} catch (Throwable e) {
		}

	}

    public boolean isDialogShowing() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }



    public void changeLossState() {
        // The public noteStateNotSaved method of the support FragmentManager is looked up and
        // called by reflection. Any failure is printed and ignored.
        Class managerClass = getSupportFragmentManager().getClass();
        try {
            Method method = managerClass.getMethod("noteStateNotSaved");
            method.setAccessible(true);
            method.invoke(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
	}

    public long getStartSpace() {
        return System.currentTimeMillis() - startTime;
    }

    public void onDataSetFinished() {
        // For example, with onCreate at 1000 ms and the first call at 1450 ms, the value reported
        // is 450. Later calls report nothing.
        if (!hasBeenLoaded) {
            LogDataUtils.addPageSpeed(getClass().getSimpleName(), getStartSpace());
            hasBeenLoaded = true;
        }
    }

	@Override
	public void onDestroy() {
		// The dialog is dismissed before the parent teardown runs.
		cancelLoadingDialog();
		super.onDestroy();
	}

}
