/*
 * Builds a pull-to-refresh discount page made of a module list, a tab strip with a pager of
 * product tabs, a sign-in entry and a member discount float. onCreate registers for EventBus
 * events and attaches LiveData observers to two view models, onCreateView binds the views and
 * listeners, and onViewCreated plus a delayed auto-refresh start the first loads. Each request
 * result comes back through an observer that updates the views, and every finished module-list
 * load also requests the discount product data. The shared isRefresh flag is set before reloads
 * and passed to the module adapter. Observers use the fragment as lifecycle owner, so they deliver
 * only once it is started, after its views are bound.
 */
package com.welnelin.android.haoshiqi.preferent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.platform.view.BaseFragment;
import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.widget.MemberDiscountView;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.model.Constants;
import com.welnelin.android.haoshiqi.model.MemberSupernatantData;
import com.welnelin.android.haoshiqi.preferent.adapter.PreferentModuleAdapter;
import com.welnelin.android.haoshiqi.preferent.adapter.PreferentViewPageAdapter;
import com.welnelin.android.haoshiqi.preferent.model.DiscountProductData;
import com.welnelin.android.haoshiqi.preferent.viewmodel.PreferentViewModel;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.viewmodel.CommonViewModel;
import com.welnelin.haoshiqi.common.widget.AppBarStateChangeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.listener.ScrollBoundaryDecider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the float close callback so the member discount view can hide itself and record when
 * it was closed.
 */
public class PreferentFragment extends BaseFragment implements MemberDiscountView.OnMemberFloatCloseListener {
    public SmartRefreshLayout refreshLayout;
    public PreferentViewModel preferentViewModel;
    public RecyclerView mModuleRecyclerView;
    public PreferentModuleAdapter mModuleAdapter;
    public AppBarLayout appBarLayout;
    /**
     * Passed to the module adapter with each new module list. Every reload path shown here sets it
     * to true first.
     */
    public boolean isRefresh=false;
    /**
     * Status from the sign task response. Zero hides the sign view and any other value shows it.
     */
    public int signStatus;
    /**
     * Target of the sign view click. A jump happens only when it is non-empty.
     */
    public String signUrl;
    public TextView signView;
    public DiscountProductData discountProductData;
    public MemberDiscountView memberDiscountView;
    public CommonViewModel commonViewModel;
    /**
     * Close time stored under "close_time_prefer". It is multiplied by 1000 before use as a Date,
     * so it is treated as seconds, and the default -1 means the float was never closed.
     */
    public long closeTime;
    public TextView titleTextView;
    public TextView unreadTextView;
    public TextView tvSearch;
    public PagerSlidingTabStrip tabStrip;
    public ViewPager preferentViewPager;
    public PreferentViewPageAdapter viewPageAdapter;
    public static final String PREFERENT_TITLE_NAME="preferent_title_name";
    /**
     * Default page title, kept unless the arguments carry a non-empty title.
     */
    public String mTitleName="发现";

    /**
     * Puts the title in the arguments bundle, which the framework restores with the fragment, and
     * onCreateView reads it back under PREFERENT_TITLE_NAME.
     */
    public static PreferentFragment newInstance(String titleName) {
        Bundle args = new Bundle();
        args.putString(PREFERENT_TITLE_NAME, titleName);
        PreferentFragment fragment = new PreferentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * MAIN thread mode delivers events on the UI thread, so the handler can touch views directly.
     * Event types not listed below are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Each event type starts its own set of reloads. NOTIFY_LOGIN and ACTION_PREFERENT_MODULE
        // mark the next module list as a refresh, ACTION_GOTOP expands the app bar, and
        // ACTION_PREFERENT_SIGNTASK reloads only the sign task and member float.
        if (notifyEvent.getEventType()==NotifyEvent.NOTIFY_LOGIN
                ||notifyEvent.getEventType()==NotifyEvent.ACTION_PREFERENT_MODULE){
            // Set before the request so that the module observer hands true to the adapter.
            isRefresh=true;
            preferentViewModel.getPreferent();
            commonViewModel.getMemberSupernatant();
        }else if (notifyEvent.getEventType()==NotifyEvent.ACTION_GOTOP){
            appBarLayout.setExpanded(true);
        }else if (notifyEvent.getEventType()==NotifyEvent.ACTION_PREFERENT_SIGNTASK){
            preferentViewModel.getSignTask();
            commonViewModel.getMemberSupernatant();
        }

    }
    @Override
    public void memberFloatClick() {
        // Hides the float and saves the current server time as the close time. The supernatant
        // observer later compares its day of month with the next show time.
        memberDiscountView.setVisibility(View.GONE);
        PreferenceUtils.setLong("close_time_prefer", ServerTimeUtils.getServerTime());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events can arrive while the
        // view is absent between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
        // ViewModelProviders.of(this) scopes both view models to this fragment, so they outlive
        // configuration changes.
        preferentViewModel= ViewModelProviders.of(this).get(PreferentViewModel.class);
        preferentViewModel.obverPreferent().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                // Both SUCCESS and ERROR end the spinner and chain a discount product request. The
                // tab section therefore reloads after every module load, even a failed one.
                if (resource.status!= Resource.Status.LOADING){
                    preferentViewModel.setBuys(false);
                    // Guard for a result that arrives before onCreateView has assigned the refresh
                    // layout.
                    if (refreshLayout!=null) {
                        refreshLayout.finishRefresh();
                    }
                    preferentViewModel.getDiscountProductData();
                }
                switch (resource.status) {
                    case SUCCESS:
                        String result = resource.data;
                        try {
                            // optJSONArray returns null when "list" is missing or not an array. A
                            // null or empty list leaves the adapter untouched, so the previous
                            // modules stay on screen.
                            JSONArray jsonArray = new JSONObject(result).optJSONArray("list");
                            if (jsonArray != null && jsonArray.length()>0){
                                mModuleAdapter.setmModuleList(jsonArray,isRefresh,mTitleName);
                                mModuleAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.errorString());
                        break;
                }
            }
        });
        preferentViewModel.obverSignTask().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        String result = resource.data;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getInt and getString throw when a key is missing. The Throwable
                            // catch then keeps the previous status and URL, and the sign view
                            // keeps its visibility.
                            signStatus = jsonObject.getInt("status");
                            signUrl = jsonObject.getString("url");
                            // Example: {"status":1,"url":"…"} shows the entry, and {"status":0,…}
                            // hides it.
                            signView.setVisibility(signStatus == 0 ? View.GONE : View.VISIBLE);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.message);
                        break;
                }
            }
        });
        preferentViewModel.obverDiscountProduct().observe(this, new Observer<Resource<DiscountProductData>>() {
            @Override
            public void onChanged(@Nullable Resource<DiscountProductData> resource) {
                switch (resource.status){
                    case SUCCESS:
                        discountProductData = resource.data;

                        if (discountProductData != null) {

                            // Only the pager is hidden when there are no tabs. The tab strip's
                            // visibility is not changed here.
                            if (discountProductData.getTabs() == null || discountProductData.getTabs().isEmpty()) {
                                preferentViewPager.setVisibility(View.GONE);

                            } else {
                                preferentViewPager.setVisibility(View.VISIBLE);
                                // The adapter is created in onCreateView. Without it, the strip is
                                // still bound to the pager below.
                                if (viewPageAdapter != null) {

                                    viewPageAdapter.setTabsData(discountProductData.getTabs());
                                }
                                // The strip is rebound and restyled on every successful load. The
                                // 14dp text sizes are converted to pixels for the current screen
                                // density.
                                tabStrip.setViewPager(preferentViewPager);
                                tabStrip.setTabTextSelectedColor(getResources().getColor(R.color.red_f21833));
                                tabStrip.setTabTextSelectedSize(DipUtil.dip2px(getContext(),14.0F));
                                tabStrip.setTextColor(getResources().getColor(R.color.color_333333));
                                tabStrip.setTextSize(DipUtil.dip2px(getContext(),14.0F));
                                tabStrip.setIndicatorColor(getResources().getColor(R.color.red_f21833));
                                tabStrip.setBackgroundResource(R.drawable.background_tab);
                            }
                        }
                        break;
                    case ERROR:
                        ToastUtils.makeToast(resource.message);
                        break;
                }

            }
        });

        // Created in onCreate because onCreateView calls getMemberSupernatant on it right away.
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        commonViewModel.obverMemberSupernatant().observe(this, new Observer<Resource<MemberSupernatantData>>() {

            @Override
            public void onChanged(@Nullable Resource<MemberSupernatantData> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        MemberSupernatantData data = resource.data;
                        if (data != null) {
                            MemberSupernatantData.Supernatant supernatant = data.getSupernatant();
                            // With no supernatant or an empty image URL, the float is hidden.
                            if (supernatant != null && !TextUtils.isEmpty(supernatant.getImageUrl())) {
                                closeTime = PreferenceUtils.getLong("close_time_prefer", -1L);
                                long showTime = supernatant.getNextShowTime();
                                // The "dd" pattern keeps only the two-digit day of the month,
                                // formatted in the default time zone. Locale.CHINA sets only the
                                // formatting locale.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd", Locale.CHINA);
                                String closeDay = simpleDateFormat.format(new Date(closeTime*1000L));
                                String showDay = simpleDateFormat.format(new Date(showTime*1000L));
                                // Example: a float closed on the 5th, with a next show time on the
                                // 5th, stays hidden, and a next show time on the 6th shows it
                                // again. Because of closeTime > 0, the default -1 always shows the
                                // float.
                                if (closeTime > 0 && showDay.equals(closeDay)) {
                                    memberDiscountView.setVisibility(View.GONE);

                                } else {
                                    memberDiscountView.setVisibility(View.VISIBLE);
                                    // The page name is passed with the data so the float can
                                    // identify this page.
                                    memberDiscountView.setData(supernatant,"特惠专区");
                                }
                            } else {
                                memberDiscountView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case ERROR:
                        // Errors here use a different ToastUtils class from the other observers.
                        com.welnelin.haoshiqi.common.util.ToastUtils.show(resource.message);
                        break;
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View contentView=inflater.inflate(R.layout.layout_preferent, container, false);
        titleTextView=(TextView) ViewHelper.getView(contentView,R.id.tv_title);
        appBarLayout=(AppBarLayout) ViewHelper.getView(contentView,R.id.appbar_layout);
        tvSearch=contentView.findViewById(R.id.et_search);
        signView=contentView.findViewById(R.id.sign_view);
        refreshLayout=contentView.findViewById(R.id.fragment_view);
        memberDiscountView = contentView.findViewById(R.id.member_discount_view);
        // Reads the title passed through newInstance. An empty or missing title keeps the default.
        if (!TextUtils.isEmpty(getArguments().getString(PREFERENT_TITLE_NAME))){
            mTitleName=getArguments().getString(PREFERENT_TITLE_NAME);
        }
        titleTextView.setText(mTitleName);
        memberDiscountView.setOnMemberFloatListener(this);
        // Requests float data as soon as the float view and its close listener are ready.
        commonViewModel.getMemberSupernatant();
        // The message entry is added only when the flag is on. Otherwise unreadTextView stays
        // null.
        if (Constants.IS_RONG_IM_ENABLED){
            LinearLayout linearLayout=contentView.findViewById(R.id.ll_right_menu);
            View inflate = View.inflate(getActivity(), R.layout.include_user_message, null);
            unreadTextView=inflate.findViewById(R.id.tv_dot);
            linearLayout.addView(inflate);
            inflate.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    // Each accepted click starts an IM call request through CommonRequest.
                    new CommonRequest().getCallIm();
                }
            });
        }

        // Pull-to-refresh is enabled only while the app bar is fully expanded, so pulling down in
        // a collapsed state scrolls the content instead.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if(state == State.EXPANDED ) {
                    //展开状态
                    refreshLayout.setEnabled(true);
                }
                else
                    {
                    //折叠状态
                    refreshLayout.setEnabled(false);}
            }
        });
        mModuleRecyclerView=contentView.findViewById(R.id.module_recycler_view);
        mModuleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false));
        // The list does not take part in nested scrolling, so the surrounding layout handles its
        // scrolling.
        mModuleRecyclerView.setNestedScrollingEnabled(false);
        mModuleAdapter=new PreferentModuleAdapter(getContext());
        mModuleRecyclerView.setAdapter(mModuleAdapter);
        tabStrip = contentView.findViewById(R.id.preferent_tab);
        preferentViewPager = contentView.findViewById(R.id.preferent_viewPager);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("clickPageName","特惠专区");
                startActivity(intent);
                // 添加埋点
                TrackEvent.Builder track = TrackEvent.put("page_name", "特惠专区");
                track.put("default_words", "");
                Tracker.trackAction("search_click", track.build());
            }
        });
        // A manual pull reloads the sign task, the module list and the float. The discount tabs
        // then follow from the module observer.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isRefresh=true;
                preferentViewModel.getSignTask();
                preferentViewModel.getPreferent();
                commonViewModel.getMemberSupernatant();
            }
        });
        refreshLayout.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            /**
             * 根据 AppBarLayout 是否完全展开判断能否下拉刷新
             * @param content   内部可滚动布局
             * @return          true | false
             */
            @Override
            public boolean canRefresh(View content) {
                // Refresh is allowed only when the app bar's behavior offset is exactly 0. If the
                // bar has no AppBarLayout.Behavior, refreshing is never allowed.
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                return behavior instanceof AppBarLayout.Behavior
                        && ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0;
            }
            @Override
            public boolean canLoadMore(View content) {
                // Load-more is always refused, so the layout never pulls up to load more content.
                return false;
            }
        });
        // Uses the child fragment manager, so the tab pages belong to this fragment rather than to
        // the activity.
        viewPageAdapter = new PreferentViewPageAdapter(getActivity(), getChildFragmentManager());
        preferentViewPager.setAdapter(viewPageAdapter);

        // After 100 ms, autoRefresh plays the refresh animation and runs the OnRefreshListener
        // above. Together with onViewCreated, this requests the sign task and module list twice at
        // startup.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where the posted runnable runs after the refresh
                // layout field has been cleared.
                if (refreshLayout!=null){
                    isRefresh=true;
                    refreshLayout.autoRefresh();
                }
            }
        },100L);
        signView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL skips the jump, but the sign-in click is still tracked.
                if (!TextUtils.isEmpty(signUrl)) {
                    JumpService.jump(signUrl);
                }
                TrackEvent.Builder track = TrackEvent.track();
                track.put("page_name","特惠专区");
                Tracker.trackAction("Sign_in", track.build());
            }
        });
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery, matching the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading the float on each resume re-applies the close-day check, so a float closed
        // earlier can reappear on a later day.
        commonViewModel.getMemberSupernatant();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load of the sign task and module list, once the views that the observers write to
        // exist.
        preferentViewModel.getSignTask();
        preferentViewModel.getPreferent();
    }
}
