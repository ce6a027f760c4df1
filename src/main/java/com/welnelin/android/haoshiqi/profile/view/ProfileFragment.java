/*
 * Drives the profile tab from a ProfileViewModel. onViewCreate attaches four LiveData observers
 * (user, delivery, member guide and recommendations) and then calls refresh, which sends the
 * matching requests. Each observer writes its result into ProfileAdapter or into the member guide
 * views. Recommendations come in pages. refresh resets the view model's position, category and
 * page and sets isRefresh. loadMoreRecommend runs when the list is scrolled to its last row and
 * asks for the next page with isRefresh cleared, so the observer either rebuilds mProductList or
 * appends to it. Tab selection, EventBus login, logout and config events, and every resume after
 * the first bring the data up to date.
 */
package com.welnelin.android.haoshiqi.profile.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.about.SettingActivity;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.list.MultiType;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.model.recommendlist.RecommendData;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;
import com.welnelin.android.haoshiqi.profile.event.ActionEvent;
import com.welnelin.android.haoshiqi.profile.model.DeliveryListModel;
import com.welnelin.android.haoshiqi.profile.model.MemberGuideInfo;
import com.welnelin.android.haoshiqi.profile.model.NavItem;
import com.welnelin.android.haoshiqi.profile.model.TypeProductItem;
import com.welnelin.android.haoshiqi.profile.view.holder.ProfileHolder;
import com.welnelin.android.haoshiqi.profile.viewmodel.ProfileViewModel;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.user.AccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 我的: the profile tab. A header with the user (tap: account or login), the member guide, the
 * order entries with their counts, the service entries (from the config's my_icon_list), the
 * delivery row, and the personal recommendations, loaded page by page as the list is scrolled.
 */
public class ProfileFragment extends BaseFragment {
    /** Order entries: the type is the count each one shows, the scheme opens that order list tab. */
    public static final String NAV_TO_PAY = "toPay";
    public static final String NAV_TO_DELIVERY = "toDelivery";
    public static final String NAV_TO_RECEIVE = "toReceive";
    public static final String NAV_TO_COMMENT = "toComment";
    public static final String NAV_TO_REFUND = "toRefund";
    /**
     * Prefix of in-app routes; the text after it is either an activity's full class name,
     * optionally with a query, or a path such as v2/service.
     */
    private static final String ACTIVITY_SCHEME = "haoshiqi://native/";

    public ProfileViewModel mViewModel;
    public ProfileAdapter mAdapter;
    public ProfileHolder mProfileHolder;
    public RecyclerView mRecyclerView;
    public View mMemberLayout;
    public TextView mMemberTitle;
    public MemberBenefitAdapter mMemberBenefitAdapter;
    /**
     * Rows of the recommendation section in display order, kept across pages. A refresh empties
     * the list and each later page appends to it, and the same list object is handed to the
     * adapter every time.
     */
    public ArrayList<TypeProductItem> mProductList = new ArrayList<>();
    /**
     * True from the moment a page request starts until its result, success or failure, reaches the
     * observer; loadMoreRecommend returns early while this is set.
     */
    public boolean isLoadingRecommend;
    /**
     * The recommend observer reads this to choose between replacing the rows (first page) and
     * appending to them (later pages). refresh sets it and loadMoreRecommend clears it.
     */
    public boolean isRefresh = true;
    /** onViewCreate has just loaded everything; the first onResume need not load again. */
    public boolean isFirstResume = true;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // onDestroyView unregisters while the fragment itself may live on and create its view
        // again, so the check prevents a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_profile, null);
        mProfileHolder = new ProfileHolder(view.findViewById(R.id.layout_profile_header));
        view.findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });
        mMemberLayout = view.findViewById(R.id.layout_member_guide);
        mMemberTitle = view.findViewById(R.id.tv_member_title);
        RecyclerView benefitView = view.findViewById(R.id.rv_member_benefit);
        benefitView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mMemberBenefitAdapter = new MemberBenefitAdapter(getContext());
        benefitView.setAdapter(mMemberBenefitAdapter);
        mMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMemberCenter();
            }
        });

        mRecyclerView = view.findViewById(R.id.rv_profile);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ProfileAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Next page once the last row is on screen.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    // This fires on every downward scroll step while the last row is visible;
                    // loadMoreRecommend's guard drops the repeated calls.
                    loadMoreRecommend();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        // The view model is scoped to this fragment, so it and its paging state and stored member
        // guide outlive a recreated view.
        mViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
        mAdapter.setNavigationList(orderNavigation());
        // Service entries are read from the local config now; onNotifyEvent rebuilds them when the
        // config or the login changes.
        mAdapter.setOtherNavigationList(serviceNavigation());

        mViewModel.observeUserInfo().observe(getViewLifecycleOwner(), new Observer<Resource<UserProfile>>() {
            @Override
            public void onChanged(Resource<UserProfile> resource) {
                // Loading and error results leave the header as it is; only a success repaints it.
                if (resource == null || resource.status != Resource.Status.SUCCESS) {
                    return;
                }
                UserProfile profile = resource.data;
                if (profile != null) {
                    // The profile is saved locally first, so the later
                    // showUser(UserProfile.getLocalProfile()) calls in onResume and refresh show
                    // these counts before the next response arrives.
                    profile.saveToLocal();
                    if (profile.user != null && User.getLoginUser() != null) {
                        // The server's user info replaces name and avatar of the saved login.
                        User.getLoginUser().userName = profile.user.userName;
                        User.getLoginUser().avatarUrl = profile.user.avatarUrl;
                    }
                }
                // This runs even when the data is null, which clears the counts just as for a
                // logged-out user.
                showUser(profile);
            }
        });
        mViewModel.observeDeliveryInfo().observe(getViewLifecycleOwner(), new Observer<Resource<DeliveryListModel>>() {
            @Override
            public void onChanged(Resource<DeliveryListModel> resource) {
                if (resource != null && resource.status == Resource.Status.SUCCESS) {
                    // Results that are not a success keep whatever delivery row is shown.
                    mAdapter.setDeliverData(resource.data);
                }
            }
        });
        mViewModel.observeMemberGuideData().observe(getViewLifecycleOwner(), new Observer<Resource<MemberGuideInfo>>() {
            @Override
            public void onChanged(Resource<MemberGuideInfo> resource) {
                if (resource == null || resource.status == Resource.Status.LOADING) {
                    return;
                }
                // An error counts as no guide: null is stored in the view model and the adapter,
                // and the guide layout is hidden.
                MemberGuideInfo info = resource.status == Resource.Status.SUCCESS ? resource.data : null;
                // Kept in the view model so that openMemberCenter can read the link later, after
                // this observer has returned.
                mViewModel.setmemberGuideInfo(info);
                mAdapter.mMemberGuideInfo = info;
                showMemberGuide(info);
            }
        });
        mViewModel.obverseRecommendData().observe(getViewLifecycleOwner(), new Observer<Resource<RecommendData>>() {
            @Override
            public void onChanged(Resource<RecommendData> resource) {
                if (resource == null || resource.status == Resource.Status.LOADING) {
                    return;
                }
                // Also cleared on failure, so scrolling to the bottom again retries the same page
                // with the same parameters.
                isLoadingRecommend = false;
                if (resource.status != Resource.Status.SUCCESS || resource.data == null) {
                    mAdapter.hideFooterView();
                    return;
                }
                RecommendData data = resource.data;
                // On the first page only, the header row is added just when the page has products,
                // so an empty result shows no header.
                if (isRefresh) {
                    mProductList.clear();
                    if (data.getList() != null && !data.getList().isEmpty()) {
                        mProductList.add(TypeProductItem.newType("recomm_header"));
                    }
                }
                // A banner row can come with any page and goes before that page's products; a
                // banner without an image is skipped.
                if (data.getBanner() != null && data.getBanner().getImage() != null) {
                    mProductList.add(TypeProductItem.fromTypeItem("recomm_banner", data.getBanner()));
                }
                if (data.getList() != null) {
                    mProductList.addAll(TypeProductItem.fromTypeList("recomm_product", data.getList()));
                }
                // The response names the next category and page, and these become the parameters
                // of the next getNewRecommendData call; for example, nextCategory 3 and nextPage 2
                // are stored as the strings "3" and "2".
                mViewModel.setCanLoadRecommendMore(data.hasNext);
                mViewModel.setCategoryId(String.valueOf(data.getNextCategory()));
                mViewModel.setPageNum(String.valueOf(data.getNextPage()));
                // The same list object is passed every time, now holding all the rows so far.
                mAdapter.setData(mProductList);
                // While more pages remain, the footer stays hidden until loadMoreRecommend shows a
                // progress row; on the last page, a message footer ends the list.
                if (data.hasNext) {
                    mAdapter.hideFooterView();
                } else {
                    mAdapter.showFooterView(MultiType.FOOTER_TYPE_MESSAGE);
                }
            }
        });
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login, logout and orders made elsewhere show as soon as the tab is back.
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        // Later resumes repaint from the saved profile at once and then reload from the server
        // when logged in; unlike refresh, they leave the member guide and the recommendations
        // alone.
        showUser(UserProfile.getLocalProfile());
        // mViewModel is null if onViewCreate has not run yet.
        if (mViewModel != null && User.getLoginUser() != null) {
            mViewModel.getUserInfo();
        }
    }

    /** Reloads everything: user, member guide, delivery and the first recommendation page. */
    public void refresh() {
        // The saved profile is shown at once, so the header isn't blank or stale while the
        // requests run.
        showUser(UserProfile.getLocalProfile());
        if (User.getLoginUser() != null) {
            // getUserInfo reloads the delivery row too.
            mViewModel.getUserInfo();
        } else {
            // When logged out, no user request will run, so the delivery row is cleared here.
            mAdapter.setDeliverData(null);
        }
        mViewModel.getMemberSaleGuideData();
        // Both flags are set before the request: the observer reads isRefresh when the first page
        // arrives, and loadMoreRecommend checks isLoadingRecommend in the meantime.
        isRefresh = true;
        isLoadingRecommend = true;
        // Position, category and page go back to their first values, which discards what the
        // earlier pages stored.
        mViewModel.setPosition(ProfileViewModel.RECOMMEND_PERSONAL_CENTER);
        mViewModel.setCategoryId(ProfileViewModel.FIRST_CATEGORY_ID);
        mViewModel.setPageNum(ProfileViewModel.FIRST_CATEGORY_PAGE_NUM);
        mViewModel.getNewRecommendData();
    }

    public void loadMoreRecommend() {
        // No second request is sent while one is in flight, and none after a page has reported
        // that there is no next page.
        if (isLoadingRecommend || !mViewModel.isCanLoadRecommendMore()) {
            return;
        }
        isRefresh = false;
        isLoadingRecommend = true;
        // The progress footer stays until the observer hides it or replaces it with the end
        // message.
        mAdapter.showFooterView(MultiType.FOOTER_TYPE_PROGRESS);
        mViewModel.getNewRecommendData();
    }

    /**
     * Header and order counts. With no login user the header shows the logged-out state and the
     * counts are cleared.
     */
    public void showUser(UserProfile profile) {
        User user = User.getLoginUser();
        // A null profile gives an empty saved amount; the user itself comes from the login, not
        // from the profile.
        mAdapter.updateUserInfo(user, profile == null ? "" : profile.getTotalSaveMoney());
        // Reads the header model that the adapter rebuilt in the line above.
        mProfileHolder.onBindData(mAdapter.mUserInfo);
        if (user == null || profile == null) {
            mAdapter.updateBubbleValue(null, "", true);
        } else {
            mAdapter.updateBubbleValue(NAV_TO_PAY, count(profile.toPayCount), false);
            mAdapter.updateBubbleValue(NAV_TO_DELIVERY, count(profile.toDeliveryNum), false);
            mAdapter.updateBubbleValue(NAV_TO_RECEIVE, count(profile.toReceiveCount), false);
            mAdapter.updateBubbleValue(NAV_TO_COMMENT, count(profile.toCommentCount), false);
            mAdapter.updateBubbleValue(NAV_TO_REFUND, count(profile.toRejectCount), false);
        }
        // A single notify after all the bubble updates, so the list redraws once.
        mAdapter.notifyList();
    }

    private static String count(int count) {
        // Zero or a negative count hides the bubble: 0 gives "", 7 gives "7" and 120 gives "99+".
        if (count <= 0) {
            return "";
        }
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public void showMemberGuide(MemberGuideInfo info) {
        // The guide is hidden when there are no benefits, even if a title and a link exist.
        if (info == null || info.getBenefitList() == null || info.getBenefitList().isEmpty()) {
            mMemberLayout.setVisibility(View.GONE);
            return;
        }
        mMemberLayout.setVisibility(View.VISIBLE);
        // A null or empty title shows as blank text.
        mMemberTitle.setText(TextUtils.isEmpty(info.getTitle()) ? "" : info.getTitle());
        mMemberBenefitAdapter.setbenefitlist(info.getBenefitList());
        mMemberBenefitAdapter.notifyDataSetChanged();
    }

    public void openMemberCenter() {
        // Uses the guide stored by the member guide observer rather than sending a new request.
        MemberGuideInfo info = mViewModel == null ? null : mViewModel.getmMemberGuideInfo();
        // The login check comes first; a logged-in user with no stored link gets no navigation at
        // all.
        if (User.getLoginUser() == null) {
            JumpService.jump(RouteMapped.format("/login"));
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.getLink())) {
            JumpService.jump(info.getLink());
        }
    }

    public ArrayList<NavItem> orderNavigation() {
        // Shared prefix for the order list. The first four entries append tab numbers 1 to 4, so
        // the to-pay entry opens OrderAllActivity with POSITION set to 1. Refunds open a separate
        // feedback list instead.
        String orders = ACTIVITY_SCHEME + OrderAllActivity.class.getName() + "?" + OrderAllActivity.POSITION + "=";
        ArrayList<NavItem> list = new ArrayList<>(5);
        list.add(new NavItem(NAV_TO_PAY, R.drawable.ic_profile_to_pay, getString(R.string.profile_order_to_pay), true, orders + 1));
        list.add(new NavItem(NAV_TO_DELIVERY, R.drawable.ic_profile_to_delivery, getString(R.string.profile_order_to_delivery), true, orders + 2));
        list.add(new NavItem(NAV_TO_RECEIVE, R.drawable.ic_profile_to_receive, getString(R.string.profile_order_to_receive), true, orders + 3));
        list.add(new NavItem(NAV_TO_COMMENT, R.drawable.ic_profile_to_comment, getString(R.string.profile_order_to_comment), true, orders + 4));
        list.add(new NavItem(NAV_TO_REFUND, R.drawable.ic_profile_to_refund, getString(R.string.profile_order_refund), true,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.order.OrderFeedbackListActivity"));
        return list;
    }

    /** The server's service entries (config my_icon_list), else the app's own. */
    public ArrayList<NavItem> serviceNavigation() {
        // The server list is used as given and replaces the local entries entirely; an empty
        // server list falls through to the local ones.
        Config config = Config.getLocalConfig();
        if (config != null && config.myIconList != null && config.myIconList.getList() != null
                && !config.myIconList.getList().isEmpty()) {
            return config.myIconList.getList();
        }
        ArrayList<NavItem> list = new ArrayList<>(8);
        list.add(new NavItem("coupon", R.drawable.ic_profile_coupon, getString(R.string.discount_title), true,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.user.discount.DiscountActivity"));
        list.add(new NavItem("address", R.drawable.ic_profile_address, getString(R.string.address_title), true,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.user.address.AddressListActivity"));
        list.add(new NavItem("collect", R.drawable.ic_profile_collect, getString(R.string.profile_collect), true,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.user.collect.CollectActivity"));
        list.add(new NavItem("history", R.drawable.ic_profile_history, getString(R.string.profile_history), false,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.history.view.HistoryActivity"));
        list.add(new NavItem("task", R.drawable.ic_profile_task, getString(R.string.profile_task), true,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.profile.usertask.UserTaskActivity"));
        list.add(new NavItem("service", R.drawable.ic_profile_service, getString(R.string.profile_service), true,
                ACTIVITY_SCHEME + "v2/service"));
        list.add(new NavItem("feedback", R.drawable.ic_profile_feedback, getString(R.string.feedback), true,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.about.FeedbackActivity"));
        list.add(new NavItem("setting", R.drawable.ic_profile_setting, getString(R.string.setting_title), false,
                ACTIVITY_SCHEME + "com.welnelin.android.haoshiqi.about.SettingActivity"));
        return list;
    }

    @Override
    public void onSelected(boolean isSelected) {
        // Ignored until onViewCreate has created the view model.
        if (isSelected && mViewModel != null) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ActionEvent event) {
        // Events can arrive after onCreateView registers but before onViewCreate creates the view
        // model; those events are dropped.
        if (mViewModel == null) {
            return;
        }
        if (event.event == ActionEvent.EVENT_ACCOUNT) {
            // The header: account page when logged in, login otherwise.
            if (User.getLoginUser() == null) {
                JumpService.jump(RouteMapped.format("/login"));
            } else {
                startActivity(new Intent(getActivity(), AccountActivity.class));
            }
        } else if (event.event == ActionEvent.EVENT_MEMBER) {
            // The profile tab was selected.
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (mViewModel == null) {
            return;
        }
        switch (event.getEventType()) {
            case NotifyEvent.LOGIN_EVENT:
            case NotifyEvent.LOGOUT_EVENT:
            case NotifyEvent.NOTIFY_LOGIN:
            case NotifyEvent.NOTIFY_CONFIG_CHANGED:
            case NotifyEvent.ACTION_EVALUATE_REFRESH:
                // Rebuilt first, because a login change or a new config can change the server's
                // service entries.
                mAdapter.setOtherNavigationList(serviceNavigation());
                refresh();
                break;
            case NotifyEvent.ACTION_JUMP_TO_MEMBER_CENTER_FROM_PROFILE:
                openMemberCenter();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view receives no events.
        EventBus.getDefault().unregister(this);
    }
}
