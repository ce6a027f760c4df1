/*
 * Shows the logged-in user's own refund application as a ConstraintLayout inflated from
 * new_item_refound_myself. Every constructor runs initView, which inflates the layout, caches the
 * child views in the public fields and loads the login user's avatar. setMyselfData then fills
 * those views from an Operate: apply time, formatted reason, method, amount text and note. It also
 * appends one square thumbnail per picture to llPhoto. Tapping a thumbnail opens
 * ImageBrowerActivity with the full picture array and the tapped position. setMyselfData depends
 * on the fields that initView has already assigned.
 */
package com.welnelin.android.haoshiqi.newversion.weight;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.common.ImageLoader;
import com.welnelin.android.haoshiqi.model.Operate;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.utils.FormatUtils;
import com.welnelin.android.haoshiqi.order.ImageBrowerActivity;

public class MyselfRefoundDetail extends ConstraintLayout {

    // 使用 ImageLoader
    public ImageView userIcon;
    public TextView tvMyself;
    public TextView applyTime;
    public TextView tvReason;
    public TextView tvType;
    public TextView tvAmount;
    public TextView tvNote;
    public LinearLayout llPhoto;

    public MyselfRefoundDetail(Context context) {
        super(context);
        initView(context);
    }

    public MyselfRefoundDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyselfRefoundDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The view is inflated into this layout, so findViewById searches its own children. The avatar
     * is loaded only when a user is logged in with a non-empty avatarUrl, passing 16dp converted
     * to pixels. Otherwise the icon keeps whatever the layout defines.
     */
    private void initView(Context context) {
        inflate(context, R.layout.new_item_refound_myself,this);
        userIcon = findViewById(R.id.iv_user_icon);
        tvMyself = findViewById(R.id.tv_myself);
        applyTime = findViewById(R.id.tv_apply_time);
        tvReason = findViewById(R.id.tv_reason);
        tvType = findViewById(R.id.tv_type);
        tvAmount = findViewById(R.id.tv_amount);
        tvNote = findViewById(R.id.tv_note);
        llPhoto = findViewById(R.id.ll_photo);

        User user = User.getLoginUser();
        if(user != null && !TextUtils.isEmpty(user.avatarUrl)) {
            ImageLoader.display(user.avatarUrl, userIcon, DipUtil.dpToPx(context, 16F));
        }

    }
    /**
     * operate must be non-null because it is dereferenced on the first line. The three labelled
     * rows each insert one Operate value into a localized format string.
     */
    public void setMyselfData(Operate operate) {

        applyTime.setText(FormatUtils.format(operate.getApplyTime()));
        tvReason.setText(String.format(getContext().getString(
                R.string.new_format_refound_reason), operate.getReason()));
        tvType.setText(String.format(getContext().getString(
                R.string.new_format_refound_type), operate.getMethod()));
        tvAmount.setText(String.format(getContext().getString(
                R.string.new_format_refound_amount), operate.getAmountDesc()));

        tvNote.setText(operate.getNote());
        String[] pics = operate.getPics();
        // A null picture array counts as zero pictures, and in that case the method returns before
        // touching llPhoto.
        int length = pics == null ? 0 : pics.length;

        if(length == 0) {
            return;
        }
        // The screen width minus 50dp is split into four squares. On a 1080px screen at density 3,
        // 50dp is 150px, so each side is (1080 - 150) / 4 = 232px.
        int width = (PhoneUtils.getPhoneWidth(getContext()) - DensityUtil.dip2px(getContext(), 50)) / 4;

        // One LayoutParams instance, width by width with a 10dp right margin, is shared by every
        // thumbnail.
        LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(width, width);
        lP.rightMargin = DensityUtil.dip2px(getContext(), 10);

        // The click handler finds the position from the child's index in llPhoto, so the order of
        // adding here decides which picture the browser opens at.
        for (int i = 0; i < pics.length; i++) {
            addImageToLayout(lP, operate.getPics(), i, llPhoto);
        }
    }

    /**
     * Does nothing for a null array or an out-of-range index. The ImageView is added to the layout
     * before its image is requested.
     */
    private void addImageToLayout(LinearLayout.LayoutParams lP, final String[] pics, final int index, final LinearLayout photoLayout) {
        if (pics != null && (index < pics.length)) {
            ImageView container = new ImageView(getContext());
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoLayout.addView(container, lP);
            ImageUtils.getInstance().displayImage(container, pics[index]);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up among llPhoto's current children when the tap
                    // happens, not taken from the captured index. If the view is no longer a
                    // child, realIndex stays -1 and nothing opens.
                    int realIndex = -1;
                    for (int i = 0; i < photoLayout.getChildCount(); i++) {
                        View iv = photoLayout.getChildAt(i);
                        if (v == iv) {
                            realIndex = i;
                            break;
                        }
                    }
                    if (realIndex >= 0) {
                        Intent intent = new Intent(getContext(), ImageBrowerActivity.class);
                        intent.putExtra("list", pics);
                        // posi is one-based: the third thumbnail (child index 2) sends posi 3.
                        intent.putExtra("posi", realIndex + 1);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

}
