/*
 * Binds the user row of the profile list, and posts an ActionEvent with -1 to the default EventBus
 * when the row is tapped. Logged-in users get their avatar, name and saved amount; other users get
 * a fixed label and the default head image.
 */
package com.welnelin.android.haoshiqi.profile.view.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.profile.event.ActionEvent;
import com.welnelin.android.haoshiqi.profile.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class ProfileHolder extends MultiTypeHolder<UserInfo> implements View.OnClickListener {
    private ImageView mAvatarView;
    private TextView mNameView, mSave;
    private LinearLayout mLayoutSave;

    public ProfileHolder(View itemView) {
        super(itemView);
        mAvatarView = itemView.findViewById(R.id.iv_avatar);
        mNameView = (TextView) itemView.findViewById(R.id.tv_name);
        mLayoutSave = itemView.findViewById(R.id.layout_save);
        mSave = (TextView) itemView.findViewById(R.id.tv_save);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onBindData(UserInfo data) {
        super.onBindData(data);
        // Null data leaves the views as they were previously bound.
        if (data != null) {
            if (data.isLogged()) {
                if (!TextUtils.isEmpty(data.getAvatar())) {
                    // The avatar is drawn as a circle with the default head image as placeholder;
                    // an empty URL skips loading and sets the default image directly.
                    ImageUtils.getInstance().displayImage(mAvatarView, data.getAvatar(), ImageUtils.DisplayType.CIRCLE, R.drawable.user_head);
                } else {
                    mAvatarView.setImageResource(R.drawable.user_head);
                }
                mNameView.setText(TextUtils.isEmpty(data.getUsername()) ? "" : data.getUsername());
                // The saved-money row is hidden when the amount is null or empty, so a value from
                // an earlier bind does not remain visible.
                if (!TextUtils.isEmpty(data.getTotalSavedMoney())) {
                    mLayoutSave.setVisibility(View.VISIBLE);
                    mSave.setText(data.getTotalSavedMoney());
                } else {
                    mLayoutSave.setVisibility(View.GONE);
                }
            } else {
                mNameView.setText("未登录");
                mAvatarView.setImageResource(R.drawable.user_head);
                mLayoutSave.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUpdateData() {
        super.onUpdateData();
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new ActionEvent(-1));
    }
}
