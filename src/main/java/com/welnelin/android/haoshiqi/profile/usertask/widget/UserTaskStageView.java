/*
 * Fills a task-stage row with a stage's icon, name, a "finished/limit" text, a spiral progress bar
 * and a count label that floats over the bar's current end. The constructors inflate the layout
 * and look up the child views. setData then binds one NewStageList.FinishEventList and styles the
 * bar by task type. setLineVisivility toggles the divider. getLayerDrawable separately builds a
 * layered progress drawable from two resources.
 */
package com.welnelin.android.haoshiqi.profile.usertask.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.common.widget.SpiralProgressView;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.profile.usertask.model.NewStageList;

public class UserTaskStageView extends ConstraintLayout {

    //完成率
    public TextView tvRate;
    public TextView stageName;
    public SimpleImageView stageImg;
    public SpiralProgressView seekBar;
    public TextView tvTaskLab;
    public View line;
    /**
     * Stage most recently passed to setData; each call replaces it.
     */
    public NewStageList.FinishEventList mFinishEventList;

    public UserTaskStageView(Context context) {
        super(context);
        initview(context);
    }

    public UserTaskStageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public UserTaskStageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context);
    }

    /**
     * backId must resolve to a layer list, or the cast fails; its android.R.id.progress layer is
     * swapped for a rounded shape tiled with the roundId bitmap. The ScaleDrawable (width scale 1,
     * height scale -1) lets the drawable's level clip that layer horizontally from the start edge.
     */
    private LayerDrawable getLayerDrawable(@DrawableRes int backId, @DrawableRes int roundId) {
        LayerDrawable bgDrawable = (LayerDrawable) getResources().getDrawable(backId);
        int padding = DipUtil.dpToPx(getContext(), 5);
        // RoundRectShape reads these eight values as x/y radius pairs for the four corners, so
        // filling all of them gives every corner a 5dp radius.
        float[] mRadius = {0, 0, 0, 0, 0, 0, 0, 0};
        for (int i = 0, size = mRadius.length; i < size; i++) {
            mRadius[i] = padding;
        }
        Drawable drawable = new ShapeDrawable(new RoundRectShape(mRadius, null, null)); // 内层的
        ((ShapeDrawable) drawable).setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The bitmap is decoded again on every resize, so each size change produces a
                // fresh shader.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), roundId);
                return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        });
        bgDrawable.setDrawableByLayerId(android.R.id.progress, new ScaleDrawable(drawable, Gravity.START, 1, -1));
        return bgDrawable;
    }


    private void initview(Context context) {
        inflate(context, R.layout.item_task_view1, this);
        tvRate = findViewById(R.id.tv_rate);
        stageName = findViewById(R.id.stage_name);
        stageImg = findViewById(R.id.stage_img);
        seekBar = findViewById(R.id.sb_progress);
        tvTaskLab = findViewById(R.id.tv_task_lab);
        line = findViewById(R.id.line);
        seekBar.setEnabled(false);
        // Caps the bar at 100 so the progress values set later are read as percentages.
        seekBar.setMax(100);
    }


    public void setData(NewStageList.FinishEventList list, int taskType) {
        mFinishEventList = list;
        stageImg.setImageURI(mFinishEventList.getSubStageTaskIcon());
        stageName.setText(mFinishEventList.getFinishEventName());
        String title = mFinishEventList.getFinishNumber() + "/" + mFinishEventList.getLimitNumber() + mFinishEventList.getShowFinishEventTypeText();
        // The grey span covers the limit's digits plus one trailing character: finish 3, limit 10
        // and a one-character unit give "3/10X", so unitlength is 3 and "10X" turns grey.
        int unitlength = String.valueOf(mFinishEventList.getLimitNumber()).length() + 1;
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_999999)), title.length() - unitlength, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRate.setText(builder);

        // Titles longer than seven characters, e.g. "12/100XX", are drawn at the smaller size.
        if (title.length() > 7) {
            tvRate.setTextSize(10);
        }
        tvTaskLab.setText(String.valueOf(mFinishEventList.getFinishNumber()));
        seekBar.setMax(100);
        SpiralProgressView.ProgressAttrs attrs = new SpiralProgressView.ProgressAttrs(getContext());
        attrs.mLineColor = Color.parseColor("#4DFFFFFF");
        attrs.mWLine = DipUtil.dpToPx(getContext(), 2);
        attrs.mDisLine = DipUtil.dpToPx(getContext(), 3);
        attrs.mBackgroundColor = Color.parseColor("#EBECF0");
        attrs.mRound = DipUtil.dpToPx(getContext(), 20);
        attrs.mDegrees = 60;
        // Task type 3 paints the filled part one flat grey and gives the label a grey background;
        // every other type uses the orange start/end gradient and label.
        if (taskType == 3) {
            attrs.mSecondPressColor = Color.parseColor("#999999");
            tvTaskLab.setBackground(getResources().getDrawable(R.drawable.bg_seekbar_lab_gray));
        } else {
            attrs.mSecondPressStartColor = Color.parseColor("#FEB52D");
            attrs.mSecondPressEndColor = Color.parseColor("#FB6E04");
            tvTaskLab.setBackground(getResources().getDrawable(R.drawable.bg_seekbar_lab_gradient));
        }

        seekBar.setProgressAttrs(attrs);
        int progress;
        // A finish count of zero or less hides the label and leaves the bar empty. Otherwise the
        // share is integer percent: 3 of 10 gives 30, and 1 of 3 gives 33.
        if (mFinishEventList.getFinishNumber() <= 0) {
            tvTaskLab.setVisibility(GONE);
            progress = 0;
        } else {
            tvTaskLab.setVisibility(VISIBLE);
            progress = mFinishEventList.getFinishNumber() * 100 / mFinishEventList.getLimitNumber();
        }
        seekBar.setSecondProgress(progress);

        // For display type 2 both numbers go through MoneyUtils, replacing the rate text built
        // above, and the bar and label are hidden.
        if (mFinishEventList.getShowFinishEventType() == 2) {
            String finishMoney = MoneyUtils.format(mFinishEventList.getFinishNumber());
            String limitMoney = MoneyUtils.format(mFinishEventList.getLimitNumber());
            SpannableStringBuilder numTips = new SpannableStringBuilder(MoneyUtils.stringFormat(finishMoney) + "/"
                    + MoneyUtils.stringFormat(limitMoney) + mFinishEventList.getShowFinishEventTypeText());
            // Red covers only the formatted finished amount, from index 0 to its length.
            numTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_f21833)), 0, MoneyUtils.stringFormat(finishMoney).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // AbsoluteSizeSpan here takes pixels, so the 14dp size is converted first and applied
            // to the whole text.
            numTips.setSpan(new AbsoluteSizeSpan(DipUtil.dpToPx(getContext(), 14)), 0, numTips.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRate.setText(numTips);
            seekBar.setVisibility(View.GONE);
            tvTaskLab.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
        }
        // The label is placed after layout, because widths are zero until then. The outer post
        // waits for the bar's width, and the inner post waits for the label's. With a 300px bar,
        // progress 30 and a 40px label, margleft is 90 and leftMargin is 90 - (20 + 5) = 65,
        // centring the label near the fill end.
        LayoutParams layoutParams = (LayoutParams) tvTaskLab.getLayoutParams();
        seekBar.post(() -> {
            int margleft = seekBar.getWidth() * progress / 100;
            tvTaskLab.post(() -> {
                layoutParams.leftMargin = margleft - (tvTaskLab.getWidth() / 2 + 5);
                tvTaskLab.setLayoutParams(layoutParams);
            });
        });

    }

    public void setLineVisivility(boolean visivility) {
        line.setVisibility(visivility ? VISIBLE : GONE);
    }

}
