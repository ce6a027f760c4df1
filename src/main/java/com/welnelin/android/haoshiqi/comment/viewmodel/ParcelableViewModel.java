/*
 * Lets a ViewModel save and restore its state through a Bundle. Whatever writeTo stores, readFrom
 * must be able to read back, as BundleAwareViewModelFactory does right after creation.
 */
package com.welnelin.android.haoshiqi.comment.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

/**
 * 通过 Bundle 读写数据的 ViewModel，使用 readFrom，writeTo
 */
public abstract class ParcelableViewModel extends ViewModel {
    public abstract void readFrom(@NonNull Bundle args);

    public abstract void writeTo(@NonNull Bundle args);
}
