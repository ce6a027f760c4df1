package com.welnelin.android.haoshiqi.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.dialog.MainListDialogFragment;
import com.welnelin.android.haoshiqi.dialog.MainSingleDialogFragment;
import com.welnelin.android.haoshiqi.dialog.event.ShowDialogEvent;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;
import com.welnelin.android.haoshiqi.im.UDeskService;
import com.welnelin.android.haoshiqi.im.event.MessageEvent;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.Constants;
import com.welnelin.android.haoshiqi.model.DialogCategory;
import com.welnelin.android.haoshiqi.model.HomeTitleModel;
import com.welnelin.android.haoshiqi.model.HotSearch;
import com.welnelin.android.haoshiqi.model.NewHomeModel;
import com.welnelin.android.haoshiqi.model.Protocol;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.utils.DLog;
import com.welnelin.android.haoshiqi.search.SearchActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.utils.JumpHelper;
import com.welnelin.android.promise.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewHomeFragment extends BaseFragment {

    private static final String TAG = NewHomeFragment.class.getSimpleName();

    private ViewPager viewPager;
    private HomeTitleAdapter adapter;
    private PagerSlidingTabStrip titleStrip;
    private Promise mPromise;
    private TextView unreadTextView;
    private static final int REQUEST_CODE = 0x11;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.frag_new_home, null);
        viewPager = ViewHelper.getView(view, R.id.viewPager);
        titleStrip = ViewHelper.getView(view, R.id.pst_home);
        TextView textView = ViewHelper.getView(view, R.id.tv_search);

        Config config = Config.getLocalConfig();
        final Intent i = new Intent(getActivity(), SearchActivity.class);

        if (config != null) {
            HotSearch hotSearch = config.getHotSearch();
            if (hotSearch != null && !TextUtils.isEmpty(hotSearch.getValue())) {
                textView.setText(hotSearch.getValue());
                i.putExtra("searchHint", hotSearch.getValue());
                i.putExtra("searchUrl", hotSearch.getUrl());
            }
        }

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(i);
            }
        });

        if (Constants.IS_RONG_IM_ENABLED) {
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_right_menu);

            View message = View.inflate(getActivity(), R.layout.include_user_message, null);
            unreadTextView = (TextView) message.findViewById(R.id.tv_dot);

            layout.addView(message);

            message.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    if (Config.isUDeskEnabled()) {
                        UDeskService.getInstance().entryMessageList(getActivity());
                    }
                    UMengEventUtils.messageListPageClick(getClass().getName(), "首页");
                }
            });
        }

        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTitleList();
        checkUnreadMessage();
    }

    @Override
    public void whenDestroy() {
        Log.i("chenTest", "child destory");
    }

    /**
     * 动态配置顶部滚动Icon栏
     */
    private void setupViewPager(final List<HomeTitleModel> list) {
        DLog.i("set home title adapter");
        adapter = new HomeTitleAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        titleStrip.setViewPager(viewPager);

        // 设置点击事件
        titleStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public boolean onTabClicked(int position) {
                UMengEventUtils.homeScrollTabClick(getClass().getName(), list.get(position).getLabel());
                return false;
            }
        });
    }

    private void getTitleList() {
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        if (viewPager.getAdapter() != null && viewPager.getAdapter() == adapter) {
            return;
        }
        if (mPromise != null && !mPromise.isDone()) {
            return;
        }
        // 获取配置数据列表
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceType", "1");

        mPromise = ApiManager.get("/common/topnavigatelist", params, new ApiResultListener<NewHomeModel>() {
            @Override
            public void onResult(ApiResult<NewHomeModel> result) {
                if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                    return;
                }
                if (result.isSuccess() && result.payload != null) {
                    // 配置Viewpager和对应的 Fragment 数据
                    List<HomeTitleModel> homeTitleModels = result.payload.getTopNavigateList();
                    setupViewPager(homeTitleModels);

                } else {
                    ToastUtils.makeToast(result.errorMessage);
                    // 显示
                    showOverlayView();
                }
            }
        }, NewHomeModel.class, TAG);
    }

    /**
     * 网络失败显示叠加视图
     */
    private void showOverlayView() {
        if (this.getView() != null) {
            final LinearLayout ll = (LinearLayout) this.getView().findViewById(R.id.ll_overlay);
            final TextView textView = (TextView) this.getView().findViewById(R.id.tv_tip);

            // 获取逗号的位置
            int index = textView.getText().toString().indexOf(',');
            if (index != -1) {
                String str = textView.getText().toString();
                // 设置SpannableString
                SpannableString style = new SpannableString(str);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), index + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(style);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ll.setVisibility(View.GONE);
                        getTitleList();
                    }
                });
            }

            ll.setVisibility(View.VISIBLE);
        }
    }

    private void checkUnreadMessage() {
        if (User.getLoginUser() == null && unreadTextView != null) {
            unreadTextView.setVisibility(View.GONE);
        } else {
            if (Config.isUDeskEnabled()) {
                UDeskService.getInstance().refreshUnreadCount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 0:
                if (unreadTextView != null) {
                    if (event.count > 0) {
                        String count = String.valueOf(event.count);
                        if (event.count > 99) {
                            count = "99+";
                        }
                        unreadTextView.setVisibility(View.VISIBLE);
                        unreadTextView.setText(count);
                    } else {
                        unreadTextView.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getEventType() == NotifyEvent.ACTION_OPEN_HOME) {
            if (viewPager != null) {
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowDialog(ShowDialogEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        Protocol protocol = event.getDialogCategoryList().getProtocol();
        if (protocol != null) {
            // 有协议时优先弹出协议对话框
            showAgreementDialog(protocol);
        } else {
            final ArrayList<DialogCategory> categories = event.getDialogCategoryList().getCategoryList();
            if (categories != null && !categories.isEmpty()) {
                List<Object> coupons = new ArrayList<>();
                List<DialogCategory> activeList = new ArrayList<>();
                String couponBgImage = "";
                for (DialogCategory category : categories) {
                    if ("coupon".equals(category.getType())) {
                        coupons.addAll(category.getList());
                        couponBgImage = category.getImageUrl();
                    }
                    if ("active".equals(category.getType())) {
                        activeList.add(category);
                    }
                }
                if (!activeList.isEmpty()) {
                    String needPreDownImageUrl = activeList.get(0).getImageUrl();
                    showNeedDownLoaderImage(needPreDownImageUrl, new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            MainSingleDialogFragment.newInstance(categories)
                                    .show(getChildFragmentManager(), "MainSingleDialogFragment");
                        }
                    });

                    final String finalCouponBgImage = couponBgImage;
                    getChildFragmentManager()
                            .registerFragmentLifecycleCallbacks(new FragmentManager
                                    .FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentViewDestroyed(FragmentManager fm,
                                                                    final Fragment f) {
                                    super.onFragmentViewDestroyed(fm, f);
                                    if (f instanceof MainSingleDialogFragment) {
                                        if (!coupons.isEmpty()) {
                                            showNeedDownLoaderImage(finalCouponBgImage, new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    if (!isAdded()) return;
                                                    MainListDialogFragment.newInstance(categories)
                                                            .show(getChildFragmentManager(), "MainListDialogFragment");
                                                }
                                            });
                                        }
                                    }
                                    getChildFragmentManager()
                                            .unregisterFragmentLifecycleCallbacks(this);
                                }
                            }, false);
                } else {
                    if (!coupons.isEmpty()) {
                        showNeedDownLoaderImage(couponBgImage, new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (!isAdded()) return;
                                MainListDialogFragment.newInstance(categories)
                                        .show(getChildFragmentManager(), "MainListDialogFragment");
                            }
                        });
                    }
                }
            }
        }
    }

    public void showNeedDownLoaderImage(String needPreDownImageUrl, SimpleTarget<Bitmap> target) {
        Glide.with(getContext())
                .load(needPreDownImageUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target);
    }

    /**
     * show agreement dialog
     *
     * @param protocol protocol news data class
     */
    private void showAgreementDialog(final Protocol protocol) {
        String message = protocol.getContent();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_agreement, null);

        final Dialog dialog = builder.create();
        dialog.show();
        dialog.setContentView(contentView);

        contentView.findViewById(R.id.tv_not_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserNotAgree(dialog);
            }
        });

        contentView.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserAgree(dialog, protocol.getVersion());
            }
        });

        TextView contentText = (TextView) contentView.findViewById(R.id.tv_message);
        contentText.setText(getClickableHtml(message));
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setLinksClickable(true);
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                JumpHelper.jump(getActivity(), urlSpan.getURL());
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3AA1E4")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = Html.fromHtml(html);
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    private void onUserNotAgree(DialogInterface dialog) {
        dialog.dismiss();
        User.logOut();
    }

    /**
     * user agree agreement
     *
     * @param dialog
     * @param version user need agree version code
     */
    private void onUserAgree(DialogInterface dialog, String version) {
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("version", version);
        ApiManager.post("/user/bindprotocol", params, new ApiResultListener<BooleanResult>() {
            @Override
            public void onResult(ApiResult<BooleanResult> result) {
            }
        }, BooleanResult.class, getClass().getSimpleName());
    }
}
