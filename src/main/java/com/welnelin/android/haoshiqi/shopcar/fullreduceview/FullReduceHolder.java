/*
 * Binds the title row of the full-reduce list, showing the activity description from the
 * ActivityDetail it is given.
 */
package com.welnelin.android.haoshiqi.shopcar.fullreduceview;

import android.view.View;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.shopcar.model.fullreducemodel.FullReduceModel;

public class FullReduceHolder extends MultiTypeHolder<FullReduceModel.ActivityDetail> {
    public TextView fullReduceTitle;

    public FullReduceHolder(View itemView) {
        super(itemView);
        fullReduceTitle = itemView.findViewById(R.id.text_fullreduce_title);
    }

    @Override
    public void onBindData(FullReduceModel.ActivityDetail data) {
        super.onBindData(data);
        // Needs non-null data; the adapter binds this holder only when an activity detail is set,
        // because the item count is zero otherwise.
        fullReduceTitle.setText(data.getActivityDesc());
    }
}
