/*
 * A price option whose label is always the string resource R.string.all, whatever start and end
 * hold; getServerFormat is inherited unchanged.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;

public class PriceOptionAll extends PriceOption {

    @Override
    public String getShowPrice() {
        return ResourceUtils.getResString(R.string.all);
    }
}
