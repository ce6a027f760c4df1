/*
 * Forwards loading-dialog show and cancel calls to the host activity when it implements
 * LoadingDialogInterface, and does nothing otherwise. It also records the attach time and reports
 * the elapsed time to LogDataUtils as page speed, keyed by the runtime class's simple name.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.common.report.LogDataUtils;

@Deprecated
public class DialogFragment extends UmengFragment implements LoadingDialogInterface {

    public long startTime;
    public boolean hasBeenLoaded;

    @Override
    public void showLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof LoadingDialogInterface) {
            ((LoadingDialogInterface) activity).showLoadingDialog();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof LoadingDialogInterface) {
            ((LoadingDialogInterface) activity).cancelLoadingDialog();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Starting the clock in the Activity overload of onAttach makes elapsed time run from
        // attachment.
        startTime = System.currentTimeMillis();
    }

    public long getStartSpace() {
        return System.currentTimeMillis() - startTime;
    }

    public void onDataSetFinished() {
        // Reports at most once per instance, since this class sets the flag but never clears it.
        if (!hasBeenLoaded) {
            LogDataUtils.addPageSpeed(this.getClass().getSimpleName(), getStartSpace());
            hasBeenLoaded = true;
        }
    }

}
