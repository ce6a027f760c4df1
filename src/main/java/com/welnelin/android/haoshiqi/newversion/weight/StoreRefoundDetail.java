/*
 * Shows one entry of a refund's history as a LinearLayout inflated from new_item_refound_detail.
 * initView caches the child views in the public fields. setStoreData then fills them from an
 * Operate. The operation type picks the icon, the actor name and the format of the amount line.
 * Type 1 is the merchant, type 3 is the logged-in user, and any other type uses the app's service
 * icon and name. Each row (amount, reason, note, photos) is shown or hidden according to whether
 * its data is present. Thumbnails open ImageBrowerActivity at the tapped picture.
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

public class StoreRefoundDetail extends LinearLayout {

    // 使用 ImageLoader

    public ImageView userIcon;

    public TextView tvStoreName;

    public TextView applyTime;

    public TextView tvStatus;

    public TextView tvAmount;
    public TextView tvNote;
    public TextView tvNoteInfo;

    public LinearLayout llPhoto;


    public StoreRefoundDetail(Context context) {
        super(context);
        initView(context);
    }

    public StoreRefoundDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StoreRefoundDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.new_item_refound_detail,this);
        userIcon = findViewById(R.id.iv_icon);
        tvStoreName = findViewById(R.id.tv_user_name);
        applyTime = findViewById(R.id.tv_time);
        tvStatus = findViewById(R.id.tv_status);
        tvAmount = findViewById(R.id.tv_amount_info);
        tvNote = findViewById(R.id.tv_note);
        tvNoteInfo = findViewById(R.id.tv_note_info);
        llPhoto = findViewById(R.id.ll_item_photo);
    }

    /**
     * A null operate leaves every view unchanged.
     */
    public void setStoreData(Operate operate) {
        if(operate == null) {
            return;
        }
        applyTime.setText(FormatUtils.format(operate.getApplyTime()));
        // These defaults match the default branch. Each branch overwrites both values, and sets
        // the amount text only when the amount is positive. For example, type 1 with a positive
        // amount shows merchant_balance_amount filled with getAmountDesc().
        int name = R.string.app_name;
        int iconRes = R.drawable.ic_refound_detail_serivce;
        switch (operate.getType()) {
            case 1:
                iconRes = R.drawable.ic_refound_detail_shop;
                name = R.string.refound_merchant_name;
                if(operate.getAmount() > 0) {
                    tvAmount.setVisibility(VISIBLE);
                    tvAmount.setText(String.format(getContext().getString(R.string.merchant_balance_amount), operate
                            .getAmountDesc()));
                }
                break;
            case 3:
                // 用户自己的操作显示登录用户头像
                iconRes = 0;
                name = R.string.myself;
                if(operate.getAmount() > 0) {
                    tvAmount.setVisibility(VISIBLE);
                    tvAmount.setText(String.format(getContext().getString(R.string.user_balance_amount), operate
                            .getAmountDesc()));
                }
                break;
            default:
                iconRes = R.drawable.ic_refound_detail_serivce;
                name = R.string.app_name;
                if(operate.getAmount() > 0) {
                    tvAmount.setVisibility(VISIBLE);
                    tvAmount.setText(String.format(getContext().getString(R.string.service_balance_amount), operate
                            .getAmountDesc()));
                }
                break;
        }
        User user = User.getLoginUser();
        // A non-zero iconRes always wins. With iconRes 0 and no user or an empty avatarUrl, the
        // icon is left as it was.
        if(iconRes != 0) {
            userIcon.setImageResource(iconRes);
        } else if(user != null && !TextUtils.isEmpty(user.avatarUrl)) {
            ImageLoader.display(user.avatarUrl, userIcon, DipUtil.dpToPx(getContext(), 16F));
        }
        // Visibility is set in both directions, so a view bound again with a zero or negative
        // amount hides the row. Any earlier text stays in the row but is not shown.
        if(operate.getAmount() <= 0) {
            tvAmount.setVisibility(GONE);
        } else {
            tvAmount.setVisibility(VISIBLE);
        }
        tvStoreName.setText(name);
        // The reason is shown in tvStatus. An empty or null reason hides the row instead of
        // showing blank text.
        if(TextUtils.isEmpty(operate.getReason())){
            tvStatus.setVisibility(GONE);
        }else {
        tvStatus.setText(operate.getReason());
        }
        // A present reason sets the row visible again, in case an earlier bind had hidden it.
        if(TextUtils.isEmpty(operate.getReason())){
            tvStatus.setVisibility(GONE);
        }else {
            tvStatus.setVisibility(VISIBLE);
        }
        // The shuo_ming label and the note text are shown or hidden together, based only on
        // whether the note is empty.
        if(TextUtils.isEmpty(operate.getNote())){
            tvNote.setVisibility(GONE);
            tvNoteInfo.setVisibility(GONE);
        }else {
            tvNote.setVisibility(VISIBLE);
            tvNoteInfo.setVisibility(VISIBLE);
            tvNote.setText(R.string.shuo_ming);
            tvNoteInfo.setText(operate.getNote());
        }
        // removeAllViews runs before new thumbnails are added. Binding again therefore does not
        // stack old thumbnails, and child index i matches pics[i].
        if(operate.getPics() == null || operate.getPics().length == 0) {
            llPhoto.setVisibility(GONE);
        } else {
            llPhoto.setVisibility(VISIBLE);
            llPhoto.removeAllViews();
            String[] pics = operate.getPics();
            // Uses the same four-square sizing as the other refund detail view. For example, (1080
            // - 150) / 4 = 232px on a 1080px screen at density 3, with a 10dp right margin.
            int width = (PhoneUtils.getPhoneWidth(getContext()) - DensityUtil.dip2px(getContext(), 50)) / 4;
            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(width, width);
            lP.rightMargin = DensityUtil.dip2px(getContext(), 10);
            for (int i = 0; i < pics.length; i++) {
                addImageToLayout(lP, pics, i, llPhoto);
            }
        }
    }

    /**
     * Does nothing for a null array or an out-of-range index. Each thumbnail is center-cropped and
     * added with the shared layout params before its image loads.
     */
    private void addImageToLayout(LinearLayout.LayoutParams lP, final String[] pics, final int index, final LinearLayout photoLayout) {
        if (pics != null && (index < pics.length)) {
            ImageView container = new ImageView(getContext());
            container.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoLayout.addView(container, lP);
            ImageUtils.getInstance().displayImage(container, pics[index]);

            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's current index in photoLayout gives the position. If the
                    // view is no longer a child, realIndex stays -1 and no activity starts.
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
                        // The whole array goes in as "list", with a one-based "posi": tapping the
                        // first thumbnail sends 1.
                        intent.putExtra("posi", realIndex + 1);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

}
