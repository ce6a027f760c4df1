/*
 * Shows the purchase home page as a tabbed pager whose tabs depend on the user's dealer
 * verification. When a user is logged in, getTobVerifiedStatus asks the server for the dealer
 * status. Only a PASS status leads to getTitleList, which loads the tab list and builds the pager;
 * logout, any other status and every failure fall back to showNotVerifiedPage with one fixed tab.
 * Login, logout and location events from the event bus rerun these paths, and mDealerStatus and
 * mPromise carry state between the asynchronous calls.
 */
package com.welnelin.android.haoshiqi.tob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.location.LocationUtils;
import com.welnelin.android.haoshiqi.location.SelectLocationActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.HomeTitleModel;
import com.welnelin.android.haoshiqi.model.NewHomeModel;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页，进货
 */
public class PurchaseFragment extends BaseFragment {
    private static final String TAG = PurchaseFragment.class.getSimpleName();
    private ViewPager viewPager;
    private PagerSlidingTabStrip titleStrip;
    private RelativeLayout headerLayout;
    private TextView locationTextView;
    /**
     * Holds the last title-list request so getTitleList can tell whether one is still running.
     */
    private Promise mPromise;
    private boolean isToBVerified;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        LogUtils.d("onCreateView");
        View view = inflater.inflate(R.layout.frag_purchase, null);
        viewPager = ViewHelper.getView(view, R.id.viewPager);
        titleStrip = ViewHelper.getView(view, R.id.pst_home);
        headerLayout = ViewHelper.getView(view, R.id.layout_header);
        locationTextView = ViewHelper.getView(view, R.id.tv_location);
        // The status check starts here, before the view is returned, and its callback fills the
        // pager later; a logged-out user gets the single fallback tab at once.
        if (User.getLoginUser() != null) {
            getTobVerifiedStatus();
        } else {
            showNotVerifiedPage();
        }
        // The fragment is registered here and unregistered in onDestroyView, so onNotifyEvent,
        // which touches the views, only runs while the view exists.
        EventBus.getDefault().register(this); // 注册到消息总线
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.forceSetBackgroundColor(headerLayout, R.color.new_white_bar);
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        LogUtils.d("onViewCreate");
        headerLayout.setVisibility(View.VISIBLE);
        // The header shows the province saved by LocationUtils when a city is selected; otherwise
        // it keeps the layout's text.
        if (LocationUtils.getSelectedCity() != null) {
            locationTextView.setText(LocationUtils.getSelectedCity().provinceName);
        }
        locationTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                FragmentActivity activity = getActivity();
                Intent intent = new Intent(activity, SelectLocationActivity.class);
                intent.putExtra("tagIsFromHome", true);
                // The request code ties the picker's result to the matching case in
                // onActivityResult.
                startActivityForResult(intent, PURCHASE_FRAGMENT_CODE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void setupViewPager(final List<HomeTitleModel> list) {
        // Network callbacks can arrive after the fragment has left its activity, when the child
        // fragment manager must not be used, so the call returns without touching the pager.
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        // A new adapter replaces any earlier one on each call, which is how the fallback tab and
        // the loaded tabs swap places.
        PurchaseTitleAdapter purchaseTitleAdapter = new PurchaseTitleAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(purchaseTitleAdapter);
        titleStrip.setViewPager(viewPager);
        titleStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public boolean onTabClicked(int position) {
                // Reports the tapped tab's label to the analytics helper. The adapter removes from
                // this same list any entry it could not build, so positions still match the tabs
                // shown.
                UMengEventUtils.homeScrollTabClick(getClass().getName(), list.get(position).getLabel());
                return false;
            }
        });
    }

    private void getTitleList() {
        // A new request is sent only if none was made yet or mPromise.isDone() is true. Otherwise the
        // call does nothing.
        if (mPromise == null || mPromise.isDone()) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sourceType", "3");
            mPromise = ApiManager.get("/common/topnavigatelist", params, new ApiResultListener<NewHomeModel>() {
                @Override
                public void onResult(ApiResult<NewHomeModel> result) {
                    // Results that arrive after the activity starts finishing, or after the
                    // fragment is detached, are dropped.
                    if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                        return;
                    }
                    // A failed call or a missing payload shows the server's error message and then
                    // the fallback tab.
                    if (!result.isSuccess() || result.payload == null) {
                        ToastUtils.makeToast(result.errorMessage);
                        showNotVerifiedPage();
                        return;
                    }
                    List<HomeTitleModel> list = result.payload.getTopNavigateList();
                    if (list != null && !list.isEmpty()) {
                        setupViewPager(list);
                        viewPager.setVisibility(View.VISIBLE);
                        // The tab strip is shown only for two or more tabs; with one tab it keeps
                        // its earlier visibility, such as GONE after showNotVerifiedPage.
                        if (list.size() > 1) {
                            titleStrip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showNotVerifiedPage();
                    }
                }
            }, NewHomeModel.class, TAG);
        }
    }

    /**
     * Shows the overlay layer, and does nothing when the fragment has no view. If the tip text
     * contains a comma, the text after the first comma is drawn red and tapping the tip hides the
     * overlay and calls getTitleList again. For "Load failed,retry" only "retry" turns red.
     * Without a comma, the tip gets no click handler.
     */
    private void showOverlayView() {
        if (getView() != null) {
            final LinearLayout linearLayout = getView().findViewById(R.id.ll_overlay);
            final TextView tipView = getView().findViewById(R.id.tv_tip);
            int index = tipView.getText().toString().indexOf(',');
            if (index != -1) {
                String t = tipView.getText().toString();
                SpannableString ss = new SpannableString(t);
                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
                ss.setSpan(span, index + 1, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipView.setText(ss);
                tipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        linearLayout.setVisibility(View.GONE);
                        getTitleList();
                    }
                });
            }
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    private static final int PURCHASE_FRAGMENT_CODE = 999;
    private static final String IS_TOB_VERIFIED = "is_tob_verified";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled picker leaves the location text
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PURCHASE_FRAGMENT_CODE: {
                    String cur = locationTextView.getText().toString();
                    String set = LocationUtils.getSelectedCity() == null ? "" :
                            LocationUtils.getSelectedCity().provinceName;
                    // The text is updated and observers are notified only when the picked province
                    // is non-empty and differs from the one shown; picking the same province again
                    // changes nothing.
                    if (!cur.equals(set) && !TextUtils.isEmpty(set)) {
                        locationTextView.setText(set);
                        LocationUtils.callLocationChanged();// 通知监听地址改变的观察者们
                    }
                    break;
                }
                default: {
                    LogUtils.e("no such request code.");
                    break;
                }
            }
        }
    }

    /**
     * Stays INVALID until a successful status response sets it.
     */
    private int mDealerStatus = DealerStatus.INVALID;

    // 刷新审核状态
    public void onGetTobVerifiedStatus() {
        LogUtils.d("onGetTobVerifiedStatus");
        // The request is skipped when no one is logged in or the dealer has already passed, so
        // later refreshes after approval do not reload the tabs.
        if (User.getLoginUser() != null && mDealerStatus != DealerStatus.PASS) {
            getTobVerifiedStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // 在主线程接收事件
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getEventType()) {
            // Login rechecks the dealer status, logout drops to the fallback tab, and a location
            // change shows the selected city's province in the header.
            case NotifyEvent.LOGIN_EVENT: // 用户登录
                LogUtils.d("receive user login event.");
                getTobVerifiedStatus();
                break;
            case NotifyEvent.LOGOUT_EVENT: // 用户登出
                LogUtils.d("receive user logout event.");
                showNotVerifiedPage();
                break;
            case NotifyEvent.LOCATION_CHANGE_EVENT: // 位置改变
                LogUtils.d("receive location change event.");
                locationTextView.setText(LocationUtils.getSelectedCity().provinceName);
                break;
            default: {
                break;
            }
        }
    }

    public void getTobVerifiedStatus() {
        LogUtils.d("getTobVerifiedStatus");
        DealerStatusRequest request = new DealerStatusRequest(new DataCallback<Envelope<DealerStatus>>() {
            @Override
            public void onSuccess(Envelope<DealerStatus> envelope) {
                // Only a successful envelope updates mDealerStatus; an error keeps the previous
                // value. Every outcome other than PASS ends on the fallback tab.
                if (envelope.isSuccess(true)) {
                    DealerStatus dealerStatus = envelope.data;
                    mDealerStatus = dealerStatus.getStatus();
                    LogUtils.d("dealer status is " + mDealerStatus);
                    if (mDealerStatus == DealerStatus.PASS) {
                        // getTitleList may do nothing here if an earlier title request has not
                        // finished yet.
                        getTitleList();
                    } else {
                        showNotVerifiedPage();
                    }
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                    showNotVerifiedPage();
                }
            }

            @Override
            public void onError(int errorNo, String errorMsg) {
                ToastUtils.makeToast(errorMsg);
                showNotVerifiedPage();
            }
        });
        request.setTarget(this);
        request.doRequest(this);
    }

    /**
     * Builds a one-entry tab list whose jump type 3 and hybrid wholesale URL the adapter turns
     * into a page through SchemaKeyMap. The tab strip is hidden because there is only one tab.
     */
    private void showNotVerifiedPage() {
        LogUtils.d("showNotVerifiedPage");
        List<HomeTitleModel> list = new ArrayList<>();
        HomeTitleModel homeTitleModel = new HomeTitleModel();
        homeTitleModel.setLabel("我要进货");
        homeTitleModel.setJump_url("haoshiqi://hybrid?compid=haoshiqi&comppage=wholesale");
        homeTitleModel.setJump_type(3);
        homeTitleModel.setEnabled(1);
        list.add(homeTitleModel);
        setupViewPager(list);
        titleStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

}
