/*
 * An overlay for failed or empty page loads. Each show or showRetry call records a status, makes
 * the overlay visible and chooses the message, image and button. A click on the retry button first
 * reports the recorded status to the OnRetryClickListener and then forwards the click to the plain
 * listener given to show(int, OnClickListener). Both listeners are independent, and each one that
 * is set gets called.
 */
package com.welnelin.android.haoshiqi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;

public class RetryLayout extends ConstraintLayout implements View.OnClickListener {
    public static final int STATUS_NETWORK_ERROR = 1;
    public static final int STATUS_BIZ_ERROR = 2;
    public static final int STATUS_EMPTY_ERROR = 3;

    public ImageView mImageView;
    public TextView mMessageView,mRetryBtn;

    /**
     * The last status set by a show or showRetry call, passed to onRetryClick.
     */
    public int status;

    public OnRetryClickListener listener;

    /**
     * Set only by show(int, OnClickListener). The other show variants leave it in place, so it
     * keeps firing until it is replaced.
     */
    private OnClickListener mRetryClickListener;

    public RetryLayout(Context context) {
        super(context);
        init(context);
    }



    private void init(Context context) {
        inflate(context, R.layout.layout_model_retry, this);
        // An empty click listener makes the root clickable, so taps on the overlay are consumed
        // and do not reach the views beneath it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // do nothing
            }
        });
        mImageView = findViewById(R.id.iv_retry_icon);
        mMessageView = findViewById(R.id.tv_retry_message);
        mRetryBtn = findViewById(R.id.btn_retry);
        mRetryBtn.setOnClickListener(this);
    }

    public RetryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RetryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void show(int status, OnClickListener listener) {
        mRetryClickListener = listener;
        // Passes a null message. For STATUS_EMPTY_ERROR this leaves the message blank.
        showRetry(status, null);
    }

    public void show(String message, boolean isOrder, String button) {
        this.status = STATUS_EMPTY_ERROR;
        setVisibility(VISIBLE);
        mRetryBtn.setVisibility(VISIBLE);
        mRetryBtn.setText(button);
        mMessageView.setText(message);
        // The cast requires the image's parent in layout_model_retry to be a RelativeLayout, or it
        // throws ClassCastException.
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        // Sets the image to 174×180dp. Nothing resets this size, so it carries over to later show
        // calls.
        ll.height = DipUtil.dpToPx(getContext(), 180);
        ll.width = DipUtil.dpToPx(getContext(), 174);
        mImageView.setLayoutParams(ll);
        if (isOrder) {
            mImageView.setImageResource(R.drawable.bg_order_null);
        } else {
            mImageView.setImageResource(R.drawable.bg_shop_car_null);
        }
    }

    /**
     * Shows the empty state without a button and keeps whatever image size was last set.
     */
    public void show(String message, boolean isOrder) {
        this.status = STATUS_EMPTY_ERROR;
        setVisibility(VISIBLE);
        mRetryBtn.setVisibility(GONE);
        mMessageView.setText(message);
        if (isOrder) {
            mImageView.setImageResource(R.drawable.bg_order_null);
        } else {
            mImageView.setImageResource(R.drawable.bg_shop_car_null);
        }
    }

    public void show(String message) {
        this.status = STATUS_EMPTY_ERROR;
        setVisibility(VISIBLE);
        mRetryBtn.setVisibility(GONE);
        mMessageView.setText(message);
        mImageView.setImageResource(R.drawable.loadfail_noresult);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void showRetry(int status) {
        showRetry(status, null);
    }

    public void showRetry(int status, String message) {
        this.status = status;
        setVisibility(VISIBLE);
        mRetryBtn.setVisibility(VISIBLE);
        // A status other than these three only records the status and shows the overlay and
        // button, leaving the earlier text and image.
        if (status == STATUS_NETWORK_ERROR) {
            mMessageView.setText(R.string.loadfail_network);
            mRetryBtn.setText(R.string.loadfail_reloading);
            mImageView.setImageResource(R.drawable.ic_page_fail_wifi);
        } else if (status == STATUS_BIZ_ERROR) {
            mMessageView.setText(R.string.loadfail_inhurry2);
            mRetryBtn.setText(R.string.loadfail_reloading);
            mImageView.setImageResource(R.drawable.loadfail_exception);
        } else if (status == STATUS_EMPTY_ERROR) {
            mMessageView.setText(message == null ? "" : message);
            mRetryBtn.setVisibility(GONE);
            mImageView.setImageResource(R.drawable.loadfail_noresult);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onRetryClick(status);
        }
        if (mRetryClickListener != null) {
            mRetryClickListener.onClick(v);
        }
    }

    /**
     * Width and height are applied as given, in pixels. The same RelativeLayout cast applies as in
     * show(String, boolean, String).
     */
    public void setimageSize(int width, int height) {
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImageView.setLayoutParams(lp);
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.listener = listener;
    }

    public interface OnRetryClickListener {
        void onRetryClick(int status);
    }
}
