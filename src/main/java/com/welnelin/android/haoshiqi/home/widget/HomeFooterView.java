/*
 * Shows the footer at the end of the home feed in one of five states: a loading indicator, an
 * error or empty message that retries on tap, an end message with an image, or nothing. Callers
 * choose a state through setFooterState. That method moves onto the main thread when needed,
 * records the state and passes it to footerStateChange. footerStateChange then sets the
 * visibility, text and click handlers of the four views found in init. The RetryListener from
 * setRetryListener is read only when a tap happens, so it may be set before or after the state.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.welnelin.android.haoshiqi.R;

public class HomeFooterView extends ConstraintLayout {

    /**
     * State codes accepted by setFooterState; any other value falls to the default branch of
     * footerStateChange, which hides everything just like FOOTER_NONE.
     */
    public static final int FOOTER_NORMAL = 0;
    public static final int FOOTER_ERROR = 1;
    public static final int FOOTER_END = 2;
    public static final int FOOTER_EMPTY = 3;
    public static final int FOOTER_NONE = 4;

    public View loadingView;
    public TextView messageView;
    public Group groupView;
    public ImageView sloginImageView;
    /**
     * Last state applied on the main thread; a call made from another thread leaves this unchanged
     * until the posted call actually runs.
     */
    public int footerState;

    public interface RetryListener {
        /**
         * Receives FOOTER_ERROR or FOOTER_EMPTY, the only states whose views get retry click
         * handlers.
         */
        void retry(int state);
    }

    public RetryListener listener;

    public HomeFooterView(Context context) {
        super(context);
        init();
    }

    public HomeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setEmptyLayoutHeight(int height){
    }

    public int getFooterState() {
        return footerState;
    }

    /**
     * The parameter is final so the anonymous Runnable below can capture it.
     */
    public void setFooterState(final int footerState) {
        // view updates must happen on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posting to the view's message queue re-enters this method on the main thread, where
            // the check passes and the state is applied; the return keeps the calling thread from
            // touching any view.
            post(new Runnable() {
                @Override
                public void run() {
                    setFooterState(footerState);
                }
            });
            return;
        }

        this.footerState = footerState;
        footerStateChange(footerState);
    }

    public void setRetryListener(RetryListener listener) {
        this.listener = listener;
    }

    private void init() {
        // Passing true attaches the inflated layout as children of this view, which is why the
        // findViewById calls below find the footer widgets.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_model_home_footer, this, true);

        loadingView = findViewById(R.id.footer_progress_bar);
        messageView = findViewById(R.id.footer_message);
        groupView = findViewById(R.id.group_text);
        sloginImageView = findViewById(R.id.slogin_imageview);
    }

    private void footerStateChange(final int state) {
        switch (state) {
            case FOOTER_NORMAL:
                // Loading state shows only the progress view and clears both tap handlers, so a
                // tap while loading cannot trigger a retry.
                loadingView.postInvalidate();
                loadingView.setVisibility(VISIBLE);
                groupView.setVisibility(GONE);
                messageView.setOnClickListener(null);
                sloginImageView.setVisibility(GONE);
                sloginImageView.setOnClickListener(null);
                break;
            // Hides every view and clears both handlers, the same as the default branch.
            case FOOTER_NONE:
                loadingView.setVisibility(GONE);
                messageView.setOnClickListener(null);
                groupView.setVisibility(GONE);
                sloginImageView.setVisibility(GONE);
                sloginImageView.setOnClickListener(null);
                break;
            case FOOTER_END:
                // END shows the message and the image but clears both handlers, so the end of the
                // list is not tappable.
                loadingView.setVisibility(GONE);
                groupView.setVisibility(VISIBLE);
                messageView.setText("END");
                messageView.setOnClickListener(null);
                sloginImageView.setVisibility(VISIBLE);
                sloginImageView.setOnClickListener(null);

                break;
            case FOOTER_ERROR:
                loadingView.setVisibility(GONE);
                groupView.setVisibility(VISIBLE);
                messageView.setText("ERROR");
                // The message and the image get the same retry handler; the listener field is
                // checked at tap time, so with no listener set a tap does nothing.
                messageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.retry(state);

                    }
                });
                sloginImageView.setVisibility(VISIBLE);
                sloginImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.retry(state);

                    }
                });
                break;

            case FOOTER_EMPTY:
                // EMPTY repeats the ERROR setup with different text, and the listener receives
                // FOOTER_EMPTY.
                loadingView.setVisibility(GONE);
                groupView.setVisibility(VISIBLE);
                messageView.setText("EMPTY");
                messageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.retry(state);

                    }
                });
                sloginImageView.setVisibility(VISIBLE);
                sloginImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.retry(state);

                    }
                });
                break;
            default:
                loadingView.setVisibility(GONE);
                messageView.setOnClickListener(null);
                groupView.setVisibility(GONE);
                sloginImageView.setVisibility(GONE);
                sloginImageView.setOnClickListener(null);
                break;
        }
    }

}
