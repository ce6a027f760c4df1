/*
 * Shows a dialog explaining a member discount from the tips object given to newInstance. The
 * headline is built as left title, then number, then right title, with only the number enlarged
 * and styled in gold. Below it, the tips' content rows fill a RecyclerView through the inner
 * adapter and MemberDiscountHolder. The confirm button only dismisses the dialog. onViewCreated
 * reads memberDiscountTips, which newInstance assigns directly on the new fragment.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.view.RoundBackgroundColorSpan;
import com.welnelin.android.haoshiqi.groupbuy.holder.MemberDiscountHolder;
import com.welnelin.android.haoshiqi.model.ProductMemberData;

import java.util.ArrayList;

public class MemberHelpFragment extends DialogFragment {

    @BindView(R.id.dialog_tips)
    public TextView dialogTips;

    @BindView(R.id.list_recycler)
    public RecyclerView listRecycler;

    @BindView(R.id.btn_confirm)
    public TextView btnConfirm;

    /**
     * Must be non-null by onViewCreated, which dereferences it with no checks.
     */
    public ProductMemberData.Tips memberDiscountTips;

    /**
     * Create the dialog through this factory so memberDiscountTips is set before the view is
     * built.
     */
    public static MemberHelpFragment newInstance(ProductMemberData.Tips tips, String sku) {
        Bundle bundle = new Bundle();
        MemberHelpFragment newFrag = new MemberHelpFragment();
        newFrag.memberDiscountTips = tips;
        bundle.putSerializable("", "");
        newFrag.setArguments(bundle);
        return newFrag;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //去除背景
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_memberhelp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bind first; the view fields stay null until this runs.
        ButterKnife.bind(this, view);
        // The number follows the left title directly, so its span is [minDollar, maxDollar).
        // Example: a left title of "Save " (5 chars) and num 12 give 5 to 7, which covers "12".
        int minDollar = memberDiscountTips.getLeftTitle().length();
        int maxDollar = memberDiscountTips.getLeftTitle().length() + String.valueOf(memberDiscountTips.getNum()).length();
        SpannableStringBuilder style = new SpannableStringBuilder(
                String.format("%s%s%s",
                        memberDiscountTips.getLeftTitle(),
                        memberDiscountTips.getNum(),
                        memberDiscountTips.getRightTitle()));
        //设置文字大小
        style.setSpan(new AbsoluteSizeSpan(32, true), minDollar, maxDollar, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //设置金黄色圆角样式
        int goldColor = Color.parseColor("#AB9460");
        // Covers the same range as the size span, so only the number gets the gold rounded style.
        style.setSpan(new RoundBackgroundColorSpan(0, goldColor, 0), minDollar, maxDollar, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        dialogTips.setText(style);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The adapter keeps this list reference as given, so later changes to it need a notify
        // call to show.
        MemberDiscountAdapter adapter = new MemberDiscountAdapter(getContext(), memberDiscountTips.getContent());
        listRecycler.setAdapter(adapter);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }


    /**
     * Has a single view type: each row is a MemberDiscountHolder over item_dialog_memberdiscount,
     * bound to the Content at the same position.
     */
    public class MemberDiscountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<ProductMemberData.Tips.Content> mMemberDiscountlist;
        public LayoutInflater inflater;

        public MemberDiscountAdapter(Context context, ArrayList<ProductMemberData.Tips.Content> list) {
            inflater = LayoutInflater.from(context);
            mMemberDiscountlist = list;
        }

        @Override
        public int getItemCount() {
            // Throws if getContent() returned null, so the tips must carry a list, even an empty
            // one.
            return mMemberDiscountlist.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Always true here, since onCreateViewHolder only ever creates MemberDiscountHolder.
            if (holder instanceof MemberDiscountHolder) {
                ((MemberDiscountHolder) holder).onBindData(mMemberDiscountlist.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MemberDiscountHolder(inflater.inflate(R.layout.item_dialog_memberdiscount, parent, false));
        }
    }
}
