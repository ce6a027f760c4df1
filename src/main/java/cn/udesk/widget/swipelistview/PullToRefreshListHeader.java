/*
 * A pull-to-refresh list header: an inflated container whose height starts at zero and is changed
 * only through setVisiableHeight, placed at the bottom of this layout. setState moves between five
 * states. It swaps the arrow and progress bar, sets the hint text, and flips the arrow 180 degrees
 * between normal and ready. Height and state are independent: setState never touches the height,
 * and setVisiableHeight never changes the state.
 */
package cn.udesk.widget.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.udesk.R;

public class PullToRefreshListHeader extends LinearLayout {

    /**
     * State codes accepted by setState. Any other value takes the else branch below, which shows
     * the arrow and hides the progress bar, and it is still stored in mState.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_Success = 3;
    public static final int STATE_Failure = 4;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ProgressBar mProgressBar;
    private TextView mHintTextView;

    /**
     * Last state applied; setState compares against it to skip repeats and to choose the arrow
     * animation.
     */
    private int mState = STATE_NORMAL;

    private Animation mRotateUpAnim;
    private Animation mRotateDownAnim;

    /**
     * Length in milliseconds of both arrow rotations.
     */
    private final int ROTATE_ANIM_DURATION = 180;

    public PullToRefreshListHeader(Context context) {
        super(context);
        initView(context);
    }

    public PullToRefreshListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Inflated with a null root, so the layout file's own root params are dropped; the params
        // with height 0 added below make the header start fully collapsed.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        // Bottom gravity keeps the container against the bottom edge when this layout is taller
        // than the container.
        setGravity(Gravity.BOTTOM);

        mArrowImageView = findViewById(R.id.xlistview_header_arrow);
        mHintTextView = findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = findViewById(R.id.xlistview_header_progressbar);

        // Rotates the arrow from 0 to -180 degrees about its centre; fillAfter keeps it flipped
        // once the animation ends. The down animation below runs the same turn in reverse.
        mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateUpAnim.setFillAfter(true);
        mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        mRotateDownAnim.setFillAfter(true);
    }

    /**
     * The visibility chain uses only the new state, while the switch also reads the old one in
     * mState, so mState must be updated last. An equal state returns at once, which stops a
     * running rotation from restarting.
     */
    public void setState(int state) {
        if (state == mState)
            return;

        if (state == STATE_REFRESHING) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else if (state == STATE_Success) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        } else if (state == STATE_Failure) {
            mArrowImageView.clearAnimation();
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
        } else {
            // 显示箭头图片
            mArrowImageView.setVisibility(View.VISIBLE);
            // 隐藏进度条
            mProgressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Example: NORMAL to READY flips the arrow up, and going back to NORMAL rotates it
                // down again. Coming from REFRESHING just clears any leftover animation.
                if (mState == STATE_READY) {
                    mArrowImageView.startAnimation(mRotateDownAnim);
                }
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }

                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;

            case STATE_READY:
                if (mState != STATE_READY) {
                    // Any running rotation is dropped before the upward flip starts.
                    mArrowImageView.clearAnimation();
                    mArrowImageView.startAnimation(mRotateUpAnim);
                    mHintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;

            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            case STATE_Success:
                mHintTextView.setText(R.string.xlistview_refresh_sucess);
                break;
            case STATE_Failure:
                mHintTextView.setText(R.string.xlistview_refresh_failure);
                break;
            default:
                break;
        }

        // Stored so the next call can compare against it and pick the arrow animation.
        mState = state;
    }

    /**
     * Negative heights are clamped, so -15 collapses the header to 0. The cast relies on the
     * LinearLayout params attached in initView.
     */
    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Reports the height from the last layout pass, so right after setVisiableHeight it can still
     * return the old value.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }

}
