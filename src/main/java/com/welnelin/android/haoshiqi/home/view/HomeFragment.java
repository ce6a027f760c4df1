/*
 * Drives the home screen, which is a two-column feed. The top part is built from paged JSON that
 * HomeViewModel returns. Once that source reports no more pages, or fails while the feed is empty,
 * the feed continues with a paged recommended-product list. Three flags coordinate this:
 * isLoadFinished, the view model's busy flags and canLoadMore. Between them they ensure that a
 * pull-to-refresh, a scroll near the bottom, a login event or a tab re-tap starts at most one home
 * or recommend request at a time. The fragment also decides when two member promotion panels are
 * shown. It runs a repeating timer that pops queued event notifications and fetches new ones about
 * every 30 seconds. Exposure timestamps in TrackerImpl are updated as the page is shown or hidden.
 */
package com.welnelin.android.haoshiqi.home.view;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.TimerManager;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.base.ui.view.refresh.RefreshHeader;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.TrackerImpl;
import com.welnelin.android.haoshiqi.common.widget.MemberDiscountView;
import com.welnelin.android.haoshiqi.home.model.EventNotify;
import com.welnelin.android.haoshiqi.home.model.EventNotifyModel;
import com.welnelin.android.haoshiqi.home.model.FloatButton;
import com.welnelin.android.haoshiqi.home.model.ImageInfo;
import com.welnelin.android.haoshiqi.home.model.ProductItem;
import com.welnelin.android.haoshiqi.home.model.ProductListModel;
import com.welnelin.android.haoshiqi.home.newhome.LBaseFragment;
import com.welnelin.android.haoshiqi.home.viewmodel.EventNotifyViewModel;
import com.welnelin.android.haoshiqi.home.viewmodel.HomeViewModel;
import com.welnelin.android.haoshiqi.home.widget.HomeNotificationLayout;
import com.welnelin.android.haoshiqi.home.widget.MemberFloatLayout;
import com.welnelin.android.haoshiqi.home.widget.SimpleImageView;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.viewmodel.CommonViewModel;
import com.welnelin.android.haoshiqi.widget.LoginBulletinLayout;
import com.welnelin.android.haoshiqi.widget.RetryLayout;
import com.welnelin.haoshiqi.common.util.ToastUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends LBaseFragment implements View.OnClickListener, RefreshHeader.OnRefreshStateChanged, MemberFloatLayout.onFloateCloseListener, MemberDiscountView.OnMemberFloatCloseListener {
    /**
     * Task key under which the notification timer is registered with TimerManager, so that
     * showEventNotify and hideEventNotify cancel the same task.
     */
    public static final String EVENT_NOTIFY_TASK_ID = "event-notify";
    /**
     * Value passed to the notification layout for each notification, and doubled (12000) as the
     * timer period, so each notification gets a slot twice as long as its display value.
     */
    public static final int DELAY = 6000;
    /**
     * Minimum number of seconds between notification fetches, checked against the view model's
     * last timestamp on each timer tick.
     */
    public static final int DELAY_LOOP = 30;
    public LoginBulletinLayout mLoginBulletinLayout;
    public RecyclerView mRecyclerView;
    public GridLayoutManager layoutManager;
    public HomeAdapter mHomeAdapter;
    public SimpleDraweeView loadingIcon;
    public RelativeLayout mFloatButtonLayout;
    public View mToTopBtn;
    public SimpleImageView mShopCarBtn;
    public CommonViewModel commonViewModel;
    public RetryLayout mRetryLayout;
    public View loadingLayout;
    public SmartRefreshLayout mRefreshLayout;
    public HomeNotificationLayout mNotificationLayout;
    public EventNotifyViewModel mEventNotifyViewModel;
    public HomeViewModel viewModel;
    /**
     * Gate for requestData and getRecommendList: when false, both return without sending a
     * request. Set to true whenever a home or recommend response succeeds or fails.
     */
    public boolean isLoadFinished = true;
    public int offsetY = 0;
    /**
     * Page counter passed to the adapter with home JSON. It is separate from currentPage, which
     * counts recommend-list pages. Both are reset to 1 on refresh and login.
     */
    public int homecurrentPage = 1;
    public MemberDiscountView memberDiscountView;
    public MemberFloatLayout memberFloatLayout;
    public JSONArray array;
    public ProductListModel.ExpiryDateList expiryDate;
    public ArrayList<ProductItem> expiryList = new ArrayList<>();
    public int currentPage = 1;
    public boolean canLoadMore = true;
    /**
     * Total recommend pages from the last successful response. It stays 0 until then, which
     * disables the page-limit check in getRecommendList.
     */
    public int maxPage = 0;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        mEventNotifyViewModel = ViewModelProviders.of(this).get(EventNotifyViewModel.class);
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        // Decides the visibility of two promotions: the supernatant (memberDiscountView) and the
        // bottom bar (memberFloatLayout). For each, a close time stored in preferences (-1 when
        // the user never closed it) is compared with the panel's next show time, and the panel
        // stays hidden when both fall on the same day of the month.
        commonViewModel.obverMemberSupernatant().observe(this, new Observer<Resource<MemberSupernatantData>>() {
            @Override
            public void onChanged(@Nullable Resource<MemberSupernatantData> memberSupernatantDataResource) {
                switch (memberSupernatantDataResource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        MemberSupernatantData data = memberSupernatantDataResource.data;
                        if (null != data) {
                            MemberSupernatantData.Supernatant supernatant = data.getSupernatant();
                            MemberSupernatantData.Bottom bottom = data.getBottom();
                            closeTime = PreferenceUtils.getLong("close_time_home", -1);
                            if (supernatant != null) {
                                long nextShow = supernatant.getNextShowTime();
                                // Both timestamps are treated as seconds (multiplied by 1000) and
                                // formatted as day of month only. For example, a close time and a
                                // next show time that both format as "15" hide the panel. "15"
                                // against "16" shows it, and so does any close time of 0 or less.
                                String closeTimeStr = new SimpleDateFormat("dd", Locale.CHINA).format(new Date(closeTime * 1000));
                                String nextShowTimeStr = new SimpleDateFormat("dd", Locale.CHINA).format(new Date(nextShow * 1000));
                                if (supernatant != null && !TextUtils.isEmpty(supernatant.getImageUrl())) {
                                    if ((closeTime > 0) && nextShowTimeStr.equals(closeTimeStr)) {
                                        memberDiscountView.setVisibility(View.GONE);
                                    } else {
                                        memberDiscountView.setVisibility(View.VISIBLE);
                                        memberDiscountView.setData(supernatant, "首页");
                                    }
                                } else {
                                    memberDiscountView.setVisibility(View.GONE);
                                }
                            }
                            // Same rule as above, but with its own preference key, so closing the
                            // bottom bar does not affect the supernatant and vice versa.
                            discountCloseTime = PreferenceUtils.getLong("close_time_home_discount", -1);
                            if (bottom != null) {
                                long nextShow = bottom.getNextShowTime();
                                String closeTimeStr = new SimpleDateFormat("dd", Locale.CHINA).format(new Date(discountCloseTime * 1000));
                                String nextShowTimeStr = new SimpleDateFormat("dd", Locale.CHINA).format(new Date(nextShow * 1000));
                                if (bottom != null && !TextUtils.isEmpty(bottom.getText())) {
                                    if ((discountCloseTime > 0) && closeTimeStr.equals(nextShowTimeStr)) {
                                        memberFloatLayout.setVisibility(View.GONE);
                                    } else {
                                        memberFloatLayout.setVisibility(View.VISIBLE);
                                        memberFloatLayout.setData(bottom);
                                    }
                                } else {
                                    memberFloatLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    case ERROR:
                        // On a failed fetch, both panels keep whatever visibility they already
                        // had; only a toast is shown.
                        ToastUtils.showShort(memberSupernatantDataResource.message);
                        break;
                }
            }
        });
        mHomeAdapter = new HomeAdapter(getActivity(), mRecyclerView);
        // Handles each page of home JSON. Any status other than LOADING ends the busy state, stops
        // the refresh animation and removes the loading skeleton before the result is processed.
        viewModel.getHomeData().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status != Resource.Status.LOADING) {
                    viewModel.setBuys(false);
                    if (null != mRefreshLayout) {
                        mRefreshLayout.finishRefresh();
                    }
                    onDataSetFinished();
                    loadingIcon.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                }
                switch (resource.status) {
                    case LOADING:
                        if (mRetryLayout != null) {
                            mRetryLayout.hide();
                        }
                        // While loading, the retry view is hidden and the footer switches to type
                        // -9003, the same type getRecommendList shows while it loads.
                        mHomeAdapter.showFooterView(-9003);
                        break;
                    case SUCCESS:
                        isLoadFinished = true;


                        String data = resource.data;
                        if (data != null) {
                            mHomeAdapter.hideFooterView();
                        }
                        try {
                            // A null body makes this constructor throw, so it falls into the catch
                            // below. The required keys next_id and has_more, read with getInt and
                            // getBoolean, also throw when they are missing.
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray array = jsonObject.optJSONArray("list");
                            mHomeAdapter.setHomeData(array, homecurrentPage);
                            mHomeAdapter.sethomeid(jsonObject.optInt("id"));
                            mHomeAdapter.notifyDataSetChanged();
                            // Only a response whose request parameter nextId is "0" is cached.
                            // That cache is what onViewCreated renders immediately and what
                            // onSaveInstanceState writes out.
                            if ("0".equals(resource.getParameter("nextId"))) {
                                viewModel.setModelData(data);
                            }
                            JSONObject info = jsonObject.optJSONObject("info");
                            // Called on every successful page. showFloatButton hides the button
                            // first, so a page whose "info" has no floats removes a button shown
                            // earlier.
                            showFloatButton(info);

                            int nextId = jsonObject.getInt("next_id");
                            boolean hasMore = jsonObject.getBoolean("has_more");
                            viewModel.setNextId(nextId);
                            viewModel.setHasMore(hasMore);
                            // Recommend products are only appended once the home source is
                            // exhausted, or when the adapter is still empty. Otherwise, further
                            // home pages are requested by the scroll listener using the stored
                            // nextId.
                            if (!mHomeAdapter.isEmpty() && hasMore) {
                                return;
                            }
                            getRecommendList();
                            // Incremented after the call in every case: getRecommendList either
                            // used the current value for its request or already decremented it, so
                            // a skipped call leaves the counter unchanged.
                            currentPage++;


                        } catch (Throwable e) {
                            e.printStackTrace();
                            ToastUtils.showShort(resource.errorString());
                            // The retry screen is shown only when nothing is on screen. With
                            // content already shown, a bad page costs just a toast. The argument
                            // is 1 or 2 depending on resource.unwork().
                            if (mHomeAdapter.isEmpty()) {
                                if (resource.unwork()) {
                                    errorException(1);
                                } else {
                                    errorException(2);
                                }
                            }
                        }
                        break;
                    case ERROR:
                        ToastUtils.showShort(resource.errorString());
                        // A failed home request with an empty feed falls back to the recommend
                        // list, so the screen can still fill.
                        if (mHomeAdapter.isEmpty()) {
                            getRecommendList();
                            currentPage++;
                        }
                        if (isLoadFinished) {
                            mHomeAdapter.hideFooterView();
                        }
                        break;
                }
            }

        });
        // Appends recommend pages. canLoadMore becomes false when currentPage exceeds the reported
        // total (for example, page 4 of 3), or when the page has no products. After that, the
        // scroll listener stops requesting and shows the end footer.
        viewModel.getRecommendData().observe(this, new Observer<Resource<ProductListModel>>() {
            @Override
            public void onChanged(@Nullable Resource<ProductListModel> resource) {

                if (resource == null) {
                    return;
                }

                if (resource.status != Resource.Status.LOADING) {
                    viewModel.setRecommendBuys(false);
                    isLoadFinished = false;
                }
                switch (resource.status) {
                    case SUCCESS:
                        isLoadFinished = true;
                        ProductListModel listModel = resource.data;
                        if (null != listModel) {
                            maxPage = listModel.getTotalPage();
                            //当前页码达到最大页码，不加载更多
                            canLoadMore = currentPage <= listModel.getTotalPage();
                            if (listModel.getList() == null || listModel.getList().isEmpty()) {
                                canLoadMore = false;
                            }
                            ArrayList<ProductItem> productItemArrayList = listModel.getList();
                            if (listModel.getExpiryDateList() != null) {
                                expiryDate = listModel.getExpiryDateList();
                                if (expiryDate.getList() != null && !expiryDate.getList().isEmpty()) {
                                    // expiryList is replaced only by a non-empty list, so an empty
                                    // list in a later page keeps the previous one. expiryDate
                                    // itself is replaced whenever the response includes it.
                                    expiryList = expiryDate.getList();
                                }
                            }
                            if (null != productItemArrayList && !productItemArrayList.isEmpty()) {
                                mHomeAdapter.addProductData(productItemArrayList, expiryDate);
                            }

                        }
                        // The loading footer is removed only while more pages may follow. On the
                        // last page it stays until the scroll listener replaces it with type
                        // -9002.
                        if (canLoadMore) {
                            if (null != mHomeAdapter) {
                                mHomeAdapter.hideFooterView();
                            }
                        }
                        break;
                    case ERROR:
                        isLoadFinished = true;
                        // Rolls back the increment made after getRecommendList, so the next
                        // attempt asks for the same page again.
                        currentPage--;
                        if (resource.unwork()) {
                            errorException(1);
                        } else {
                            errorException(2);
                        }
                        break;
                }
            }


        });
        // Each successful fetch replaces the whole notification queue rather than appending to it,
        // then restarts the timer so the first new item appears right away.
        mEventNotifyViewModel.getNotifyData().observe(this, new Observer<Resource<EventNotifyModel>>() {
            @Override
            public void onChanged(@Nullable Resource<EventNotifyModel> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.Status.SUCCESS) {
                    if (resource.data == null) {
                        return;
                    }
                    mNotifyQueue.clear();
                    mNotifyQueue.addAll(resource.data.getList());
                    showEventNotify();
                }
            }
        });
        // These requests start in onCreate, before any view exists. Their observers are bound to
        // the fragment's lifecycle, so they deliver results only while the fragment is at least
        // started.
        mEventNotifyViewModel.next();
        commonViewModel.getMemberSupernatant();
        ProfileViewModel profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        profileViewModel.setPosition("personal_center");
        profileViewModel.obverseRecommendData().observe(this, new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(Resource<RecommendData> recommendDataResource) {
            }
        });
        profileViewModel.getNewRecommendData();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restores the cached first home page saved by onSaveInstanceState. It must run before
        // initView and onViewCreated, because onViewCreated renders it immediately instead of
        // waiting for a refresh.
        if (savedInstanceState != null) {
            String cache = savedInstanceState.getString("cache");
            if (!TextUtils.isEmpty(cache)) {
                try {
                    viewModel.setModelData(cache);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The isRegistered check keeps a recreated view from registering twice. onDestroyView
        // unregisters, so events arrive only while a view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_home_v2, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        loadingLayout = view.findViewById(R.id.loading_layout);
        ScrollView scrollView = view.findViewById(R.id.loading_scroll);
        // Returning true consumes every touch, so the loading skeleton inside this ScrollView
        // cannot be scrolled by the user.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingIcon = view.findViewById(R.id.loading_icon);
        Resources resources = view.getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + resources.getResourcePackageName(R.drawable.page_loading) + '/'
                + resources.getResourceTypeName(R.drawable.page_loading) + '/'
                + resources.getResourceEntryName(R.drawable.page_loading));
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        loadingIcon.setController(controller);
        mFloatButtonLayout = view.findViewById(R.id.layout_float_button);
        mToTopBtn = view.findViewById(R.id.btn_to_top);
        mToTopBtn.setOnClickListener(this);
        mShopCarBtn = view.findViewById(R.id.btn_shopcart);
        memberDiscountView = view.findViewById(R.id.member_discount_view);
        memberDiscountView.setOnMemberFloatListener(this::memberFloatClick);
        memberFloatLayout = view.findViewById(R.id.layout_member_discount);
        memberFloatLayout.setOnfloateCloseListener(this::floateClick);
        mRetryLayout = view.findViewById(R.id.error_view);
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int type) {
                // Every retry restarts from the first home page, nextId 0. The retry type passed
                // in is not used.
                requestData(0);
            }
        });
        mNotificationLayout = view.findViewById(R.id.layout_notify);
        mLoginBulletinLayout = view.findViewById(R.id.layout_login_pop);
        mRefreshLayout = view.findViewById(R.id.pf_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setAnimationCacheEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mHomeAdapter = new HomeAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mHomeAdapter);
        // IndexOutOfBoundsException thrown during layout is caught and printed here, so such a
        // layout pass is skipped instead of crashing the screen.
        layoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        // Items of view type 7 take one of the two spans, so they sit two per row. Every other
        // type spans the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mRecyclerView.getAdapter().getItemViewType(position) == 7) {
                    return 1;
                }
                return 2;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int lastVisibleItem;
            public int height = PhoneUtils.getPhoneHeight(getActivity());
            public int page = 1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentPage = 1;
                // Converts the accumulated scroll offset into a screen-height page number. For
                // example, with height 2000 and offsetY 4500, ceil(2.25) gives 3. Any offset below
                // one screen height counts as page 1.
                if (offsetY >= height) {
                    currentPage = (int) Math.ceil(offsetY * 1.0 / height);
                }
                if (page != currentPage) {
                    page = currentPage;
                }
                if (mHomeAdapter != null && mHomeAdapter.getItemCount() > 0) {
                    mHomeAdapter.getlongClickPosition();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                offsetY += dy;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // The back-to-top button appears once the last visible position reaches the number
                // of attached children, that is, after roughly one screenful has scrolled past.
                mToTopBtn.setVisibility(lastVisibleItem >= layoutManager.getChildCount() ? View.VISIBLE : View.GONE);
                //向下滑动超过一定比例且当前没有在加载时，拉取更多数据
                double visibleRatio = lastVisibleItem * 1.0 / totalItemCount;
                float percent = totalItemCount > 60 ? 0.75f : 0.6f;
                if (visibleRatio < percent) {
                    return;
                }
                // Loads only while scrolling down and with neither request in flight. Home pages
                // take priority over recommend pages. When both are exhausted, only the end footer
                // is shown, and it is re-shown only if it is missing or has a different type.
                if (dy > 0 && !viewModel.isBuys() && !viewModel.isRecommendBuys()) {
                    if (viewModel.isHasMore()) {
                        // The busy flag is set before the request so further scroll events cannot
                        // queue a second one. It is cleared when the home observer sees any status
                        // other than LOADING.
                        viewModel.setBuys(true);
                        homecurrentPage++;
                        requestData(viewModel.getNextId());
                    } else {
                        if (canLoadMore) {
                            getRecommendList();
                            currentPage++;
                        } else {
                            if (mHomeAdapter != null) {
                                if (!mHomeAdapter.isShowFooter() || mHomeAdapter.getFooterType() != -9002) {
                                    mHomeAdapter.showFooterView(-9002);
                                }
                            }
                        }
                    }
                }
            }

        });
        // The adapter attached here is the one all later code uses, replacing the instance
        // attached earlier in this method and the one made in onCreate.
        mHomeAdapter = new HomeAdapter(getActivity(), mRecyclerView);
        mRecyclerView.setAdapter(mHomeAdapter);
    }

    @Override
    public void onRefreshStateChanged(boolean open) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pull-to-refresh resets both page counters and reloads the home source from nextId 0.
        // Recommend pages follow again only after the home source reports no more pages, or after
        // a response that leaves the adapter empty. The member panels are fetched again too.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mHomeAdapter != null) {
                    mHomeAdapter.hideFooterView();
                }
                homecurrentPage = 1;
                currentPage = 1;
                requestData(0);
                commonViewModel.getMemberSupernatant();
            }
        });
        // When a cached first page exists, it is drawn at once and then fetched again from nextId
        // 0. Without a cache, the refresh is started automatically after 100 ms through the
        // refresh layout, which shows its header and calls the listener above.
        if (!TextUtils.isEmpty(viewModel.getModelData())) {
            try {
                JSONObject homeJsonObj = new JSONObject(viewModel.getModelData());
                array = homeJsonObj.optJSONArray("list");
                homecurrentPage = 1;
                viewModel.setNextId(0);
                mHomeAdapter.setHomeData(array, homecurrentPage);
                mHomeAdapter.notifyDataSetChanged();
                requestData(viewModel.getNextId());
                currentPage = 1;
                canLoadMore = true;
            } catch (Throwable error) {
                error.printStackTrace();
            }

        } else {
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mRefreshLayout) {
                        mRefreshLayout.autoRefresh();
                    }
                }
            }, 100);
        }
    }

    /**
     * Reads only the first entry of info.floats through Gson into a FloatButton. If that entry has
     * an icon, its animated image is shown, and a tap opens its link through JumpService. Any
     * parse or cast error is printed and leaves the button hidden.
     */
    private void showFloatButton(JSONObject info) {
        // 浮标按钮
        try {
            if (mShopCarBtn == null) {
                return;
            }
            mShopCarBtn.setVisibility(View.GONE);
            if (info == null) {
                return;
            }
            JSONArray jsonArray = info.optJSONArray("floats");
            if (jsonArray == null || jsonArray.length() <= 0) {
                return;
            }
            JSONObject floatObj = jsonArray.getJSONObject(0);
            Gson gson = new Gson();
            final FloatButton model = gson.fromJson(floatObj.toString(), FloatButton.class);
            if (model != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFloatButtonLayout.getLayoutParams();
                // The float layout's right margin is the model's right value in dp when positive,
                // and 16 dp otherwise. For example, 0 or -5 both give 16 dp.
                lp.rightMargin = DipUtil.dipToPx(mFloatButtonLayout.getContext(), model.getRight() > 0 ? model.getRight() : 16.0F);
                mFloatButtonLayout.setLayoutParams(lp);
            }
            if (model != null && model.getIcon() != null) {
                ImageInfo imageInfo = model.getIcon().getImage();
                String url = imageInfo.getUrl();
                if (mShopCarBtn != null) {
                    mShopCarBtn.setVisibility(View.VISIBLE);
                    mShopCarBtn.setAnimImage(url, model.getWidth(), model.getHeight());
                    mShopCarBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpService.jump(model.getIcon().getLink());
                        }
                    });
                }
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    public void errorException(int code) {
        mRetryLayout.showRetry(code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_top:
                scrollToTop();
                break;
        }
    }

    private void scrollToTop() {
        if (mRecyclerView != null) {
            // offsetY is reset by hand because the jump to position 0 is not the same as a scroll
            // the listener adds up. Without the reset, the page number would stay high.
            offsetY = 0;
            mRecyclerView.scrollToPosition(0);

        }
    }

    /**
     * Skipped while a recommend page is in flight (isLoadFinished false). nextId 0 asks for the
     * first home page, the only page the home observer caches.
     */
    private void requestData(int nextId) {
        if (!isLoadFinished) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("nextId", String.valueOf(nextId));
        viewModel.getHomeData(params);
    }

    private void getRecommendList() {
        // When skipped, the counter is decremented so that the caller's currentPage++ afterwards
        // leaves it unchanged. The same applies past maxPage, where the end footer is also shown.
        if (!isLoadFinished) {
            currentPage--;
            return;
        }
        //当前页码超过最大页码，不加载更多
        if (maxPage > 0 && (currentPage > maxPage)) {
            currentPage--;
            mHomeAdapter.showFooterView(-9002);
            return;
        }
        // Marks the recommend request as busy, which blocks the scroll listener until the
        // recommend observer sees any status other than LOADING. Each request asks for 20 items of
        // page currentPage.
        viewModel.setRecommendBuys(true);
        mHomeAdapter.showFooterView(-9003);
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("pageNum", String.valueOf(currentPage));
        mParams.put("needPagination", "true");
        mParams.put("pageLimit", String.valueOf(20));
        mParams.put("withExpiryDateSku", String.valueOf(1));
        mParams.put("recommendPageSource", "HOME");
        viewModel.getRecommendData(mParams);
    }

    @Override
    public void onLocationChanged() {
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the cached first home page, possibly null when no nextId 0 response was cached,
        // for onCreateView to restore.
        outState.putString("cache", viewModel.getModelData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // A login event reloads everything from page 1, but only when User.isLogged() confirms the
        // login. Re-tapping the home tab scrolls to the top and runs the same refresh as a
        // pull-down.
        if (event.getEventType() == NotifyEvent.NOTIFY_LOGIN) {
            if (!User.isLogged()) {
                return;
            }
            homecurrentPage = 1;
            currentPage = 1;
            canLoadMore = true;
            requestData(0);
            commonViewModel.getMemberSupernatant();
        } else if (event.getEventType() == NotifyEvent.ACTION_FIND_SIMILAR) {
            mHomeAdapter.notifyDataSetChanged();
        } else if (event.getEventType() == NotifyEvent.ACTION_HOME_MEMBER_DISCOUNT) {
            commonViewModel.getMemberSupernatant();
        } else if (event.getEventType() == NotifyEvent.ACTION_HOME_TAB_BAR_TAB) {
            scrollToTop();
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mHomeAdapter != null) {
            mHomeAdapter.onPause();
        }
        hideEventNotify();
        // Stamps end_time on each tracked exposure entry, and onResume stamps start_time on them
        // again, so the time spent in the background falls outside each interval.
        if (TrackerImpl.getList() != null && !TrackerImpl.getList().isEmpty()) {
            for (Map.Entry<String, HashMap<String, Object>> it : TrackerImpl.getList().entrySet()) {
                it.getValue().put("end_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeAdapter != null) {
            mHomeAdapter.onResume();
        }
        if (TrackerImpl.getList() != null && !TrackerImpl.getList().isEmpty()) {
            for (Map.Entry<String, HashMap<String, Object>> it : TrackerImpl.getList().entrySet()) {
                it.getValue().put("start_time", System.currentTimeMillis());
            }
        }
        // The member panels are fetched and the notification timer restarted on every resume,
        // because onPause cancels the timer.
        commonViewModel.getMemberSupernatant();
        showEventNotify();
    }

    /**
     * Filled only by the notify observer, which replaces the whole contents. Emptied one item per
     * timer tick by poll, which returns null on an empty queue instead of blocking.
     */
    public LinkedBlockingQueue<EventNotify> mNotifyQueue = new LinkedBlockingQueue<>();

    private void showEventNotify() {
        // Cancelling first ensures only one task runs under this key, however often this is called
        // from onCreate, onResume and setUserVisibleHint. The task is scheduled with 0 and DELAY *
        // 2.
        TimerManager.cancel(EVENT_NOTIFY_TASK_ID);
        TimerManager.schedule(EVENT_NOTIFY_TASK_ID, new TimerTask() {
            @Override
            public void run() {
                // Once the activity is gone or finishing, the tick calls TimerManager.cancel()
                // with no key and stops. While the fragment is hidden, paused or not visible to
                // the user, ticks are skipped without stopping.
                if (getActivity() == null || getActivity().isFinishing()) {
                    TimerManager.cancel();
                    return;
                }
                if (isHidden() || !isResumed() || !getUserVisibleHint()) {
                    return;
                }
                if (mEventNotifyViewModel != null) {
                    long currentSec = System.currentTimeMillis() / 1000;
                    // A new notification list is requested only when at least DELAY_LOOP (30)
                    // seconds have passed since the view model's last timestamp. For example, with
                    // ticks 12 s apart, roughly every third tick fetches.
                    if (currentSec - mEventNotifyViewModel.getLastTimestamp() >= DELAY_LOOP) {
                        mEventNotifyViewModel.next();
                    }
                }
                final EventNotify notify = mNotifyQueue.poll();
                if (notify != null) {
                    mNotificationLayout.setActivityId(notify.getPinActivitiesId());
                    mNotificationLayout.show(notify.getThumbnail(), notify.getText(), DELAY);
                }
            }
        }, 0, DELAY * 2);
    }

    private void hideEventNotify() {
        TimerManager.cancel(EVENT_NOTIFY_TASK_ID);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // On becoming invisible, each tracked entry gets an end_time and is reported once as a
        // product_exposure event. The map is then cleared, so the same exposure is not reported
        // again.
        if (mHomeAdapter != null && !isVisibleToUser) {
            if (TrackerImpl.getList() != null && !TrackerImpl.getList().isEmpty()) {
                for (Map.Entry<String, HashMap<String, Object>> it : TrackerImpl.getList().entrySet()) {
                    HashMap<String, Object> value = it.getValue();
                    value.put("end_time", System.currentTimeMillis());
                    TrackEvent.Builder builder = TrackEvent
                            .track();
                    builder.value(value);
                    Tracker.trackAction("product_exposure", builder.build());
                }
                TrackerImpl.getList().clear();
            }
        }
        if (isVisibleToUser) {
            showEventNotify();
            // Unlike the branch above, this loop runs even when the adapter is null, and it
            // restarts each entry's start time along with TrackerImpl's.
            for (Map.Entry<String, HashMap<String, Object>> it : TrackerImpl.getList().entrySet()) {
                it.getValue().put("start_time", System.currentTimeMillis());
            }
            TrackerImpl.setStartTime(System.currentTimeMillis());
        } else {
            hideEventNotify();
        }
    }

    @Override
    public void floateClick() {
        memberFloatLayout.setVisibility(View.GONE);
        PreferenceUtils.setLong("close_time_home_discount", ServerTimeUtils.getServerTime());
    }

    /**
     * Copies of the stored close times, refreshed from preferences each time the member data
     * arrives.
     */
    public long closeTime;
    public long discountCloseTime;

    @Override
    public void memberFloatClick() {
        // Same as floateClick, but for the supernatant panel and its own key, close_time_home.
        memberDiscountView.setVisibility(View.GONE);
        PreferenceUtils.setLong("close_time_home", ServerTimeUtils.getServerTime());
    }
}
