/*
 * Turns a list of items that each supply a display string into rows of a list dialog, with one
 * text view per row. The dialog type given at construction affects only row colours: the
 * list-with-cancel type gets its own background and black text.
 */
package com.welnelin.android.haoshiqi.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.newversion.imp.ListDialogDataImp;
import com.welnelin.android.haoshiqi.newversion.manager.DialogManager;

import java.util.List;

/**
 * 功能描述：列表dialog
 */
public class ListDialogAdapter<T extends ListDialogDataImp> extends DBaseAdapter<T> {
    public int dialogType;
    public ListDialogAdapter(Context context, List<T> datalist,int dialogType) {
        super(context, datalist);
        this.dialogType=dialogType;
    }

    /**
     * Copies the new items into the list the adapter already holds instead of swapping references.
     * Passing that same list skips the copy, so clear() never empties the caller's items before
     * addAll reads them. A null held list copies nothing, but the view still refreshes.
     */
    public void resetData(List<T> datalist) {
        if (getDataList() != null && getDataList() != datalist) {
            getDataList().clear();
            getDataList().addAll(datalist);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getViewByModel(int position, View convertView, ViewGroup parent, ListDialogDataImp viewModel) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.new_item_dialog_list, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = ViewHelper.getView(convertView, R.id.tv_name);
            // Colours are applied only when a row is inflated; recycled rows keep the ones they
            // got then.
            if (dialogType==DialogManager.DIALOG_LIST_CANCEL){
                viewHolder.nameTextView.setBackgroundColor(getContext().getResources().getColor(R.color.new_dialog_list_cancel));
                viewHolder.nameTextView.setTextColor(getContext().getResources().getColor(R.color.black));
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTextView.setText(viewModel.getData());
        return convertView;
    }

    public class ViewHolder {
        public TextView nameTextView;

        private ViewHolder() {}
    }
}
