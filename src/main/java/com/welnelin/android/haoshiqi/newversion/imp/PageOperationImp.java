/*
 * Page setup contract: one method returns the root view, another attaches listeners.
 */
package com.welnelin.android.haoshiqi.newversion.imp;

import android.os.Bundle;
import android.view.View;

/**
 * 功能描述：基本方法接口
 */
public interface PageOperationImp {
    View initViews(Bundle savedInstanceState);

    void initListeners(Bundle savedInstanceState);
}
