/*
 * Builds a pull-to-refresh header for the SmartRefresh layout that shows an animated loading image
 * and ties that animation to the pull gesture. Construction inflates a centred vertical container
 * and adds a Fresco image view to it. The image view loads a drawable resource with autoplay
 * switched off, and both views are attached to this component. While the header moves, the
 * animation is started once and recorded in isPlaying. When the refresh finishes, the animation is
 * stopped and the flag is cleared, so the next pull starts it again.
 */
package com.welnelin.android.haoshiqi.base.ui.view.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.sku.util.Screen;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

@SuppressWarnings({"unused"})
public class ClassicsHeader extends SimpleComponent {

    public TextView textView;

    public SimpleDraweeView gifImage;

    // Guards onMoving so start is called only once per pull, and only onFinish resets it to false.
    public boolean isPlaying = false ;

    public ClassicsHeader(Context context, AttributeSet attrs) {
        // Delegates with a default style of 0, so init runs once whichever constructor is used.
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.layout_smart_refresh_header, null);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        gifImage = new SimpleDraweeView(getContext());
        // The image is 62 by 62 in the units Screen.dpToPx returns.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Screen.dpToPx(getContext(),62), Screen.dpToPx(getContext(),62));
        gifImage.setLayoutParams(layoutParams);
        gifImage.setAspectRatio(1.388f);

        // Autoplay is off, so the image stays still until onMoving starts its animatable.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(R.drawable.ic_loading_refresh))//设置uri
                .setAutoPlayAnimations(false)
                .build();
        gifImage.setController(controller);//设置controller

        layout.addView(gifImage);
        addView(layout);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        DraweeController controller = gifImage.getController();
        // If no animatable exists yet, nothing was started, and isPlaying is left unchanged.
        if(controller != null && controller.getAnimatable() != null){
            controller.getAnimatable().stop();
            isPlaying = false;
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        super.onMoving(isDragging, percent, offset, height, maxDragHeight);
        DraweeController controller = gifImage.getController();
        // onMoving fires on every drag step. While the controller or its animatable is still null,
        // isPlaying stays false, so later moves keep trying to start the animation.
        if(!isPlaying && controller != null && controller.getAnimatable() != null){
            controller.getAnimatable().start();
            isPlaying = true;
        }
    }
    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        super.onReleased(layout, height, maxDragHeight);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

}
