/*
 * Shows member benefits as a RecyclerView list, with one row per benefit: a circle-cropped logo
 * and a text. The list is supplied through setbenefitlist, and the row count follows it. Tapping
 * any row posts the same jump-to-member-centre event on the default EventBus, whichever benefit it
 * shows.
 */
package com.welnelin.android.haoshiqi.profile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.profile.model.MemberGuideInfo;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MemberBenefitAdapter extends RecyclerView.Adapter<MemberBenefitAdapter.ViewHolder> {
    public LayoutInflater mInflater;
    public ArrayList<MemberGuideInfo.Benefit> mBenefitlist;
    public MemberBenefitAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Until a non-empty list has been set, the adapter reports zero rows.
        return mBenefitlist == null ? 0 : mBenefitlist.size();
    }

    /**
     * A null or empty list is ignored, so the previous list stays in place. A non-empty one is
     * held by reference rather than copied.
     */
    public void setbenefitlist(ArrayList<MemberGuideInfo.Benefit> mlist) {
        if (mlist != null && !mlist.isEmpty()) {
            this.mBenefitlist = mlist;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.onBindData(mBenefitlist.get(position));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_member_benefit, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{

        public MemberGuideInfo.Benefit mMbenefit;
        public ImageView memberBfImg;
        public TextView memberBfTv;
        public ViewHolder(@NonNull View mView) {
            super(mView);
            memberBfImg = mView.findViewById(R.id.member_benefit_img);
            memberBfTv = mView.findViewById(R.id.member_benefit_tv);
            mView.setOnClickListener(this);
        }

        /**
         * Null entries are skipped, so the row keeps whatever it showed before.
         */
        public void onBindData(MemberGuideInfo.Benefit mData) {
            if (mData == null) {
                return;
            }
            mMbenefit = mData;
            // CircleCrop is applied as a bitmap transform, so the logo loads as a circle into the
            // ImageView.
            Glide.with(memberBfImg).load(mMbenefit.getLogo())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(memberBfImg);
            memberBfTv.setText(mData.getText());
        }

        @Override
        public void onClick(View v) {
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_JUMP_TO_MEMBER_CENTER_FROM_PROFILE));
        }
    }
}
