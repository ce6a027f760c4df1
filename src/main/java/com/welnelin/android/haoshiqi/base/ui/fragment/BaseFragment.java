/*
 * Turns the framework fragment callbacks into simpler hooks for subclasses. The three-argument
 * onCreateView delegates to the one-argument version, onDestroy runs the superclass first and then
 * whenDestroy, and onViewCreated calls onViewCreate after the superclass.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

@Deprecated
public abstract class BaseFragment extends DialogFragment {
	/**
	 * fragment布局
	 */
	public View onCreateView(LayoutInflater inflater) {
		// The default returns no view, so a subclass that does not override this ends up with an
		// empty fragment.
		return null;
	}

	/**
	 * fragment被销毁的时候会被调用
	 */
	public void whenDestroy() {
	}

	/**
	 * Fragment被选中的时候
	 */
	public void onSelected(boolean isSelected) {
	}

	/**
	 * 视图创建后调用，参数为 getArguments()
	 * 
	 * @param savedInstanceState
	 */
	public void onViewCreate(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return onCreateView(inflater);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		whenDestroy();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewCreate(getArguments());
	}

}
