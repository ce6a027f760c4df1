/*
 * A Fresco drawee view that loads an image URL through a new controller, with animation autoplay
 * on or off, and shows a default product or banner drawable until the image arrives. Some setters
 * also size the view: zoomHeight scales a source width and height to a target width, which falls
 * back to the screen width, and the setter writes that height into the view's layout params and
 * returns it. Setters that size the view dereference getLayoutParams(), so they must be called
 * only after the view has layout params, for example once it has been inflated into a parent.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class SimpleImageView extends SimpleDraweeView {
    public SimpleImageView(Context context) {
        super(context);
    }

    public SimpleImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * With isAutoAnim true this delegates to the one-argument overload. Otherwise it builds the
     * same controller with autoplay off, so an animated image is not started automatically.
     */
    public void setAnimImageURI(String url, boolean isAutoAnim) {
        if (isAutoAnim) {
            setAnimImageURI(url);
        } else {
            // The default product drawable is set both on the view and as the hierarchy
            // placeholder, so it is what shows while the controller is loading.
            setImageResource(R.drawable.ic_product_default);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(false)
                    .build();
            if (getHierarchy() != null) {
                getHierarchy().setPlaceholderImage(R.drawable.ic_product_default);
            }
            setController(controller);
        }
    }

    /**
     * Both dimensions come from dp values converted to pixels. FIT_XY then stretches the image to
     * fill that box without keeping its ratio. Unlike the other setters, this one sets no
     * placeholder.
     */
    public void setAnimImage(String url, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = DipUtil.dpToPx(getContext(), width);
        params.height = DipUtil.dpToPx(getContext(), height);
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_XY);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
    }

    /**
     * Autoplaying counterpart of the two-argument overload. Each call replaces the view's
     * controller, so a rebound cell drops its previous request.
     */
    public void setAnimImageURI(String url) {
        setImageResource(R.drawable.ic_product_default);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        if (getHierarchy() != null) {
            getHierarchy().setPlaceholderImage(R.drawable.ic_product_default);
        }
        setController(controller);
    }

    @Override
    public void setImageURI(String uri) {
        super.setImageURI(uri);
    }

    /**
     * Passing newWidth 0 makes the four-argument version scale to the full display width in
     * pixels.
     */
    public static int zoomHeight(Context context, int width, int height) {
        return zoomHeight(context, width, height, 0);
    }

    /**
     * Returns the height that keeps the source height:width when drawn newWidth wide, or 0 for a
     * null context or a non-positive dimension. Both source dimensions are halved with integer
     * division before DipUtil.dpToPxFloat, e.g. 750 x 300 becomes 375 and 150.
     */
    public static int zoomHeight(Context context, int width, int height, int newWidth) {
        if (context == null || width <= 0 || height <= 0) return 0;
        // A target width of zero or less means the display width in pixels.
        newWidth = newWidth <= 0 ? context.getResources().getDisplayMetrics().widthPixels : newWidth;
        // The int cast truncates any fractional pixel. Because the halving is integer division, an
        // odd source dimension loses half a unit; for example, a width of 751 is treated as 375.
        return (int) (newWidth * DipUtil.dpToPxFloat(context, height / 2) / DipUtil.dpToPxFloat(context, width / 2));
    }

    /**
     * 设置动图
     *
     * @param url
     * @param width
     * @param height
     * @return
     */
    public int setAnimImageURI(String url, int width, int height) {
        // The height is scaled for the full display width. Only the height is changed, so the
        // width stays as the layout declared it. A non-positive source size makes h 0, which
        // collapses the view.
        int h = zoomHeight(getContext(), width, height);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_XY);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        setController(controller);
        return h;
    }

    /**
     * Rounds the corners by the given radius and uses the banner default drawable both as the
     * retry image and as the initial image. A null url leaves only that drawable and installs no
     * controller. The height is scaled for the display width.
     */
    public int setRoundAnimImageURI(String url, int width, int height, float radius) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        getHierarchy().setRoundingParams(roundingParams);
        int h = zoomHeight(getContext(), width, height);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_XY);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setRetryImage(R.drawable.banner_default_pic);
        setHierarchy(hierarchy);
        setImageResource(R.drawable.banner_default_pic);
        if (url != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build();
            setController(controller);
        } else {
            setImageResource(R.drawable.banner_default_pic);
        }
        return h;
    }

    /**
     * Same as the three-argument overload, except that the caller chooses the target width, and
     * the default product drawable is set as the placeholder.
     */
    public int setAnimImageURI(String url, int width, int height, int newWidth) {
        int h = zoomHeight(getContext(), width, height, newWidth);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_XY);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(true)
                .build();
        if (getHierarchy() != null) {
            getHierarchy().setPlaceholderImage(R.drawable.ic_product_default);
        }
        setController(controller);
        return h;
    }

    /**
     * Like the float-radius overload, but the corner radius is fixed at 10 and the caller gives
     * the target width that the height is scaled for.
     */
    public int setRoundAnimImageURI(String url, int width, int height, int newWidth) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(10f);
        getHierarchy().setRoundingParams(roundingParams);
        int h = zoomHeight(getContext(), width, height, newWidth);
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = h;
        setLayoutParams(params);
        setScaleType(ImageView.ScaleType.FIT_XY);
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setRetryImage(R.drawable.banner_default_pic);
        setHierarchy(hierarchy);
        setImageResource(R.drawable.banner_default_pic);
        if (url != null) {
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build();
            setController(controller);
        } else {
            setImageResource(R.drawable.banner_default_pic);
        }
        return h;
    }
}
