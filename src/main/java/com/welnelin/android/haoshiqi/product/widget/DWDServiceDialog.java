/*
 * Bottom-sheet dialog that lists labels, each shown as a title line over a content line. A confirm
 * button and a close icon both dismiss it. The constructor inflates the layout and wires the list
 * once. Callers then pass the labels to show(ArrayList), which loads them into ListAdapter before
 * the sheet appears.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.model.Label;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public class DWDServiceDialog extends BottomSheetDialog {
    public RecyclerView mRecyclerView;
    public ListAdapter mListAdapter;
    public TextView mConfirmBtn;

    public DWDServiceDialog(@NonNull Context context) {
        // Theme 0 lets BottomSheetDialog resolve its default theme.
        this(context, 0);
    }

    public DWDServiceDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // initView runs inside the constructor, so the views and the adapter exist before any call
        // to show.
        initView();
    }

    private void initView(){
        setContentView(R.layout.layout_model_service_dialog);
        mRecyclerView = findViewById(R.id.recycler_view);
        mConfirmBtn = findViewById(R.id.btn_confirm);

        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check makes a tap on an already dismissed sheet do nothing.
                if (isShowing()){
                    dismiss();
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()){
                    dismiss();
                }
            }
        });

        mListAdapter = new ListAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mListAdapter);
    }

    public void show(ArrayList<Label> labels){
        // Data is loaded before super.show(), so the sheet opens with the new rows; a null list
        // opens an empty sheet.
        mListAdapter.setListData(labels);
        super.show();
    }

    public static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder>{
        public LayoutInflater inflater;
        public ArrayList<Label> list;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }

        /**
         * Keeps the caller's list reference as given and redraws every row.
         */
        public void setListData(ArrayList<Label> list){
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Binding is skipped when the list is null or empty.
            if (list != null && list.size() > 0){
                holder.onBindData(list.get(position), position);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.layout_model_service_dialog_item, parent, false));
        }

        public static class ViewHolder extends RecyclerView.ViewHolder{
            public TextView mTitleView;
            public TextView mContentView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.tv_title);
                mContentView = itemView.findViewById(R.id.tv_content);
            }

            public void onBindData(Label label, int index){
                // Only the first row's title loses its top margin, so the list starts flush with
                // the top. The cast requires the title to sit inside a ConstraintLayout.
                if (index == 0){
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mTitleView.getLayoutParams();
                    layoutParams.topMargin = 0;
                    mTitleView.setLayoutParams(layoutParams);
                }
                mTitleView.setText(String.valueOf(label.text));
                mContentView.setText(String.valueOf(label.content));
            }
        }
    }

}
