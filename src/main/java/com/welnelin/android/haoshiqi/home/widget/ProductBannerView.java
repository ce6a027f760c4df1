/*
 * Hosts an AutoScrollViewPager, looked up by id after inflation, that shows ProductItem banners.
 * Each page is an image with an optional title bar, and an image click opens the item's link and
 * records a tracking event. setData stores the list and installs a BannerAdapter. When auto play
 * is on and there are at least two items, setData also enables looping and starts auto scrolling.
 * start, stop and touch handling pause and resume the scrolling. Carousel padding is stored first,
 * then applied on inflation or at once if the pager exists, and the adapter uses it to size
 * images.
 */
package com.welnelin.android.haoshiqi.home.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.utils.UrlUtils;
import com.welnelin.android.loopvp.AutoScrollViewPager;
import com.welnelin.android.loopvp.BaseLoopPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class ProductBannerView extends RelativeLayout {
    public static final int SELECTED_COLOR = Color.argb(0xFF,0xFE,0x01,0x37);
    public static final int UNSELECTED_COLOR = Color.argb(0xFF,0xFF,0xFF,0xFF);
    public Context context;
    /**
     * Touch-down coordinates in pixels, compared against the finger position on ACTION_MOVE.
     */
    public int downX;
    public int downY;
    // 是否自动轮播，默认是
    public boolean isAutoPlay = true;
    public ArrayList<ProductItem> bannerList;
    public AutoScrollViewPager viewPager;
    public BannerView.OnItemClickListener listener;

    /**
     * Set only by setCarouselPadding. With non-zero padding, onFinishInflate and the adapter
     * switch to the padded carousel layout.
     */
    public boolean carousel = false;
    public int paddingLeft;
    public int paddingRight;

    public ProductBannerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ProductBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ProductBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Dereferences viewPager, so it works only after inflation. For a null or empty list, looping
     * is turned off and false tells setData to stop before any auto scroll setup.
     */
    private boolean initUI(Context context) {
        if ((bannerList == null || bannerList.isEmpty())) {
            viewPager.setLoopEnable(false);
            return false;
        }else {
            viewPager.setAdapter(new BannerAdapter(context, bannerList));
            return true;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Stops auto scroll on press and, with auto play on and more than one item, restarts it on
        // up or cancel, so it does not move the page under the finger.
        int action = ev.getAction();
        // getAction is not masked, so secondary-pointer events carry index bits and fall into the
        // default branch.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //请求父容器不要拦截自己处理的事件
                getParent().requestDisallowInterceptTouchEvent(true);
                //记录按下坐标
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                viewPager.stopAutoScroll();

                break;
            case MotionEvent.ACTION_MOVE:
                //记录移动后的坐标
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                //Y轴上移动的距离
                int disY = Math.abs(moveY - downY);
                //X轴上移动的距离
                int disX = Math.abs(moveX - downX);

                // A mostly vertical drag lets the parent intercept, so an enclosing list can
                // scroll. Moving 10px sideways and 30px down hands the gesture over, while a tie
                // keeps it in the banner.
                if (disY > disX) {
                    getParent().requestDisallowInterceptTouchEvent(false);//请求允许父容器拦截自己处理的事件
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);//不允许父容器拦截自己处理的事件
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isAutoPlay && bannerList != null && bannerList.size() > 1) {
                    viewPager.startAutoScroll();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (isAutoPlay && bannerList != null && bannerList.size() > 1) {
                    viewPager.startAutoScroll();
                }
                break;
            default:
                break;
        }
        // Events always continue to the children after this bookkeeping, so the pager still
        // swipes.
        return super.dispatchTouchEvent(ev);

    }

    @Override
    public void onFinishInflate() {
        // In layout preview the pager lookup is skipped.
        if (!this.isInEditMode()) {
            viewPager = findViewById(R.id.loop_view);
            viewPager.setFocusable(true);
            // Applies padding stored by an earlier setCarouselPadding. Turning off clipping lets
            // neighbouring pages show inside the padding, 10px apart.
            if (carousel && (paddingLeft>0 || paddingRight>0)){
                viewPager.setClipToPadding(false);
                viewPager.setPadding(paddingLeft,0,paddingRight,0);
                viewPager.setPageMargin(10);
            }
        }
        super.onFinishInflate();
    }

    /**
     * 设置数据、事件
     *
     * @param bannerList
     */
    public void setData(ArrayList<ProductItem> bannerList, int autoScrollTime, boolean isLoopEnable) {
        // Stored before initUI so that the later size checks, start, stop and touch handling see
        // the new list.
        this.bannerList = bannerList;
        // 无数据时，返回
        if (!initUI(context)) {
            return;
        }
        // Looping first follows auto play, and the branches below override it.
        viewPager.setLoopEnable(isAutoPlay);

        // A single item neither loops nor scrolls. A null list has already returned through
        // initUI.
        if ((bannerList == null || bannerList.size() <= 1)) {
            viewPager.setLoopEnable(false);
            return;
        }

        if (isAutoPlay) {
            viewPager.setLoopEnable(true);
            if (autoScrollTime > 0) {
                // Takes seconds, so 3 becomes 3000ms. Zero or a negative value keeps the pager's
                // current interval.
                viewPager.setInterval(autoScrollTime * 1000);
            }
            viewPager.startAutoScroll();
        }
    }

    /**
     * 设置是否自动播放
     *
     * @param autoPlay
     */
    public void setAutoPlay(boolean autoPlay) {
        // Only the flag changes. stop() returns early once the flag is false, so call stop()
        // before turning auto play off.
        isAutoPlay = autoPlay;
    }

    /**
     * 开始广告自动轮播
     */
    public void start() {
        // 非自动播放或无数据时不滑动
        if (!isAutoPlay || bannerList == null || bannerList.isEmpty() || viewPager == null) {
            return;
        }
        // The viewPager null check lets start be called before inflation without effect.
        viewPager.startAutoScroll();
    }

    /**
     * 停止广告自动轮播
     */
    public void stop() {
        // 非自动播放或无数据时不滑动
        if (!isAutoPlay || bannerList == null || bannerList.isEmpty() || viewPager == null) {
            return;
        }
        viewPager.stopAutoScroll();
    }

    /**
     * Values are pixels. The flag and values are saved first so that a call before inflation is
     * applied by onFinishInflate. Any throwable while applying them is printed and not rethrown.
     */
    public void setCarouselPadding(int left,int right){
        carousel = true;
        this.paddingLeft = left;
        this.paddingRight = right;
        if (viewPager == null) return;
        try {
            viewPager.setClipToPadding(false);
            viewPager.setPadding(left,0,right,0);
            viewPager.setPageMargin(10);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * 设置自动滚动的时长系数
     * @param scrollDuration
     */
    public void setDuration (double scrollDuration) {
        // Dereferences viewPager directly, so call this only after inflation.
        viewPager.setAutoScrollDurationFactor(scrollDuration);
    }

    /**
     * Builds each page's view from the inherited bannerData.
     */
    public class BannerAdapter extends BaseLoopPageAdapter<ProductItem> implements View.OnClickListener {

        public BannerAdapter(Context context, ArrayList<ProductItem> bannerList) {
            super(context, bannerList);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Folds the pager position into the list: with 4 items, 9 gives (4 + 1) % 4 = 1 and -1
            // gives 3.
            final int mPosition = (getCount() + position % getCount()) % getCount();
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // Captured as finals so the click listener reports this item's data.
            final String iconurl = bannerData.get(mPosition).getThumbnail();
            final String link = bannerData.get(mPosition).getLink();
            final  int skuId = bannerData.get(mPosition).getSkuId();
            final  int marketPrice = bannerData.get(mPosition).getMarketPrice();
            final  int price = bannerData.get(mPosition).getPrice();
            final  int merchantId = bannerData.get(mPosition).getMerchantId();
            final  int memberprice = bannerData.get(mPosition).getMemberprice();
            final  int id = bannerData.get(mPosition).getId();
            SimpleImageView imageView = new SimpleImageView(context);
            ViewGroup.LayoutParams lpImageView = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DipUtil.dipToPx(context,60));
            imageView.setLayoutParams(lpImageView);
            imageView.setOnClickListener(this);
            imageView.setBackground(context.getResources().getDrawable(R.drawable.shape_round_white));
            // The page is added to the container before its children, and the same LinearLayout is
            // returned as the page key.
            container.addView(linearLayout);

            linearLayout.addView(imageView);
            // 增加title栏目
            if (!TextUtils.isEmpty(bannerData.get(mPosition).getTitle())) {
                TextView titleView = new TextView(context);
                LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                lpTitle.topMargin = DipUtil.dipToPx(context,4);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setLayoutParams(lpTitle);
                titleView.setText(bannerData.get(mPosition).getTitle());
                titleView.setTextSize(14);
                titleView.setTextColor(Color.WHITE);
                titleView.setSingleLine();
                titleView.setBackgroundColor(Color.parseColor("#E6635E"));
                linearLayout.addView(titleView);
            }
            // 设置默认图
            imageView.setImageResource(R.drawable.banner_default_pic);
            // In carousel mode the visible page width, screen width minus both paddings, is passed
            // as an extra argument.
            if (carousel && (paddingLeft>0 || paddingRight>0)){
                imageView.setRoundAnimImageURI(iconurl,DipUtil.dipToPx(context,158),
                        DipUtil.dipToPx(context,60),
                        context.getResources().getDisplayMetrics().widthPixels - paddingLeft - paddingRight);
            }else {
                imageView.setAnimImageURI(iconurl,DipUtil.dipToPx(context,158),
                        DipUtil.dipToPx(context,60));
            }

            // 设置监听事件
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The jump needs a non-empty link, but the tracking below runs either way,
                    // parsing an empty URI when there is no link.
                    if (!TextUtils.isEmpty(link)) {
                        JumpService.jump(new UrlUtils().addPramas(link,"module_name_class1","猜你喜欢-日期越近越便宜").toString());
                    }
                    Scheme scheme = Scheme.from(Uri.parse(!TextUtils.isEmpty(link) ? link : ""));
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("module_id", 0);
                    map.put("home_id", 0);
                    map.put("module_name", "猜你喜欢-日期越近越便宜");
                    map.put("section", 0);
                    map.put("page_name", "首页");
                    map.put("page_link", RouteMapped.format("/index"));
                    // The folded list index, not the raw pager position.
                    map.put("index", mPosition);
                    map.put("sku_id", skuId);
                    map.put("market_price", marketPrice);
                    map.put("price", price);
                    map.put("merchant_id", merchantId);
                    map.put("biz_id", id);
                    map.put("biz_type", scheme.getInt("type"));
                    map.put("member_price", memberprice);
                    map.put("module_name_class1", "猜你喜欢-日期越近越便宜");
                    map.put("module_name_class2", "");
                    Timber.d("BannerAdapter=====%s", map);
                    TrackEvent.Builder builder = TrackEvent.track();
                    builder.value(map);
                    // Logged with Timber first, then sent as the "product_click" action.
                    Tracker.trackAction("product_click", builder.build());

                }
            });

            return linearLayout;
        }


        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Takes BannerView's listener type, not the nested OnItemClickListener below.
     */
    public void setOnItemClickListener(BannerView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
