/*
 * Wraps another ViewModelProvider.Factory. It lets that factory build the model, then hands it a
 * Bundle to restore from before returning it. The wrapped factory must produce a
 * ParcelableViewModel.
 */
package com.welnelin.android.haoshiqi.comment.viewmodel;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

/**
 * 创建 ViewModel 后通过 readFrom 从 bundle 恢复数据
 * @see ParcelableViewModel
 **/
public class BundleAwareViewModelFactory<T extends ParcelableViewModel> implements ViewModelProvider.Factory {

    public final Bundle bundle;

    public final ViewModelProvider.Factory provider;

    public BundleAwareViewModelFactory(final @Nullable Bundle bundle, final ViewModelProvider.Factory provider) {
        this.bundle = bundle;
        this.provider = provider;
    }

    @Override
    public T create(final Class modelClass) {
        // A model class that does not extend ParcelableViewModel fails this cast with
        // ClassCastException.
        final ParcelableViewModel parcelableViewModel = (ParcelableViewModel) provider.create(modelClass);
        // With no bundle, as on a fresh start, the model keeps the defaults it was built with.
        if (bundle != null) {
            parcelableViewModel.readFrom(bundle);
        }
        return (T) parcelableViewModel;
    }
}
