/*
 * Shopping cart screen holding two child cart fragments, a business one and a consumer one, with
 * one shown at a time. On creation and on every resume it reads the logged-in user's dealer flag.
 * A dealer with to-B enabled gets radio tabs to switch between both carts, while anyone else sees
 * only the consumer cart, with the tabs and underline hidden. showPage adds a child on first use,
 * hides the previous one and records it as currentShopcart, whose edit state sets the right title
 * button. Children report title and visibility changes through OnActionChangeListener, and only
 * the current child's reports are applied.
 */
package com.welnelin.android.haoshiqi.shopcart;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.OnActionChangeListener;
import com.welnelin.android.haoshiqi.model.User;

/**
 * 功能：主页面购物车
 */
public class MainShopcartFragment extends BaseFragment implements OnActionChangeListener {
    /**
     * STATE_ALL and STATE_CONSUMER also serve as page numbers and as indexes into the radio
     * group's children: 0 opens the business page, 1 the consumer page.
     */
    private static final int STATE_ALL = 0;
    private static final int STATE_CONSUMER = 1;
    private static final int STATE_BUSINESS = 2;
    /**Fragment所在页码*/
    private int currentPage;
    /**控制Activity是否处于TAB中*/
    private boolean isMainActvity;
    /**
     * After the first check this holds the user's raw isDealer value, not a STATE constant, and is
     * compared with it to skip repeated refreshes.
     */
    private int currentState = STATE_ALL;

    /**购物车左侧TextView*/
    private TextView leftTextView;
    /**购物车右侧TextView*/
    private TextView rightTextView;
    /**购物车中间TextView*/
    private TextView centerTextView;
    private TextView businessLineTextView;
    private TextView consumerLineTextView;
    private RadioGroup titleGroup;
    private LinearLayout lineLayout;
    private ChildShopCartFragment businessShopcart;
    private ChildShopCartFragment consumerShopcart;
    private ChildShopCartFragment currentShopcart;

    /**
     * Passing true strips the left title view's drawable and gives it no click action; false makes
     * it finish the hosting activity.
     */
    public static MainShopcartFragment newInstance(boolean isMainActvity) {
        MainShopcartFragment fragment = new MainShopcartFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMainActivity", isMainActvity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_main_shopcart, null);
        initView(view);
        initListener();

        return view;
    }

    private void initView(View view) {
        leftTextView = ViewHelper.getView(view, R.id.tv_base_top_left);
        rightTextView = ViewHelper.getView(view, R.id.tv_base_top_right);
        centerTextView = ViewHelper.getView(view, R.id.tv_base_top_center);
        titleGroup = ViewHelper.getView(view, R.id.rg_title);
        lineLayout = ViewHelper.getView(view, R.id.ll_line);
        businessLineTextView = ViewHelper.getView(view, R.id.tv_line_business);
        consumerLineTextView = ViewHelper.getView(view, R.id.tv_line_consumer);
    }

    private void initListener() {
        centerTextView.setText(R.string.shop_cart);
        titleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Business maps to page 0 and consumer to page 1; any other id is ignored.
                switch (checkedId) {
                    case R.id.rb_business:
                        showPage(0);
                        break;
                    case R.id.rb_consumer:
                        showPage(1);
                        break;
                }
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-attaches this fragment as the child's listener if it has none before
                // forwarding the click, so the child's title and visibility changes come back
                // here.
                if (currentShopcart != null) {
                    if (currentShopcart.isActionListenerNull())
                        currentShopcart.setActionListener(MainShopcartFragment.this);
                    currentShopcart.onActionClick();
                }
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments the field keeps its default false; arguments that lack the key
            // give true.
            isMainActvity = bundle.getBoolean("isMainActivity", true);
        }
        if (isMainActvity) {
            leftTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        // false skips the early return for an unchanged state, so the first call always picks and
        // shows a page when a user is logged in.
        showPageWithState(false);
    }

    private void showPageWithState(boolean isForceRefesh) {
        User user = User.getLoginUser();
        // With no logged-in user nothing is shown. On a forced refresh (resume), nothing changes
        // if the dealer flag equals the stored state and a cart is already shown.
        if (user == null || (isForceRefesh && user.isDealer == currentState && currentShopcart != null)) return;
        currentState = user.isDealer;
        // a dealer sees both carts when to-B is enabled
        if (currentState == 1 && Config.isToBEnabled()) {
            changeState(STATE_ALL);
        } else {
            changeState(STATE_CONSUMER);
        }
    }

    private void changeState(int state) {
        // The tabs and underline are hidden only in consumer-only mode.
        titleGroup.setVisibility(state == STATE_CONSUMER ? View.GONE : View.VISIBLE);
        lineLayout.setVisibility(state == STATE_CONSUMER ? View.GONE : View.VISIBLE);
        showPage(state);
        ((RadioButton)titleGroup.getChildAt(state)).setChecked(true);
        changeLineState(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the page is saved; the dealer state is worked out again on resume.
        outState.putInt("page", currentPage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page", 0);
            // Children re-added by the system are found by their tags "0" and "1" in
            // getPageFragment, so restoring reuses them instead of adding duplicates.
            showPage(currentPage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showPageWithState(true);
    }

    private void showPage(int page) {
        ChildShopCartFragment shopCart = getPageFragment(page);
        // Asking for the page already shown does nothing, including the underline and the button
        // text.
        if (currentShopcart == shopCart) return;
        changeLineState(page);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // On the first show nothing needs hiding; later switches also hide the previous child, so
        // only one child is visible. The page number becomes the tag that getPageFragment searches
        // for.
        if (currentShopcart == null) {
            if (!shopCart.isAdded()) transaction.add(R.id.fl_content, shopCart, String.valueOf(page));
            transaction.show(shopCart);
        } else {
            if (!shopCart.isAdded()) {
                transaction.add(R.id.fl_content, shopCart, String.valueOf(page));
            }
            transaction.show(shopCart);
            transaction.hide(currentShopcart);
        }
        transaction.commitAllowingStateLoss();
        currentShopcart = shopCart;
        currentPage = page;
        // The right button follows the new child's edit mode: finish while editing, edit
        // otherwise.
        currentShopcart.checkEmpty();
        if (currentShopcart.isEdit()) {
            rightTextView.setText(R.string.shopcart_finish);
        } else {
            rightTextView.setText(R.string.shopcart_edit);
        }
    }

    /**
     * Looks in the cached field first, then the child fragment manager by tag, and creates a new
     * instance last (argument 3 for business, 1 for consumer).
     */
    private ChildShopCartFragment getPageFragment(int page) {
        ChildShopCartFragment shopCart = null;
        switch (page) {
            case 0:
                if (businessShopcart == null) {
                    businessShopcart = (ChildShopCartFragment) getChildFragmentManager().findFragmentByTag("0");
                }
                if (businessShopcart == null) {
                    businessShopcart = ChildShopCartFragment.newInstance(3);
                    businessShopcart.setActionListener(this);
                }
                shopCart = businessShopcart;
                break;
            case 1:
                if (consumerShopcart == null) {
                    consumerShopcart = (ChildShopCartFragment) getChildFragmentManager().findFragmentByTag("1");
                }
                if (consumerShopcart == null) {
                    consumerShopcart = ChildShopCartFragment.newInstance(1);
                    consumerShopcart.setActionListener(this);
                }
                shopCart = consumerShopcart;
                break;
        }
        // Covers children found by tag, which may come back from the fragment manager without a
        // listener.
        if (shopCart != null && shopCart.isActionListenerNull()) {
            shopCart.setActionListener(this);
        }
        return shopCart;
    }

    /**
     * The active page's line turns red and the other turns white; other page values leave both
     * unchanged.
     */
    private void changeLineState(int page) {
        switch (page) {
            case 0:
                businessLineTextView.setBackgroundColor(getResources().getColor(R.color.red));
                consumerLineTextView.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                businessLineTextView.setBackgroundColor(getResources().getColor(R.color.white));
                consumerLineTextView.setBackgroundColor(getResources().getColor(R.color.red));
                break;
        }
    }

    @Override
    public void onTitleChange(ChildShopCartFragment shopcart, int titleId) {
        // Updates from the hidden child are dropped, so the button only reflects the cart on
        // screen.
        if (shopcart == currentShopcart) {
            rightTextView.setText(titleId);
        }
    }

    @Override
    public void onVisibleChange(ChildShopCartFragment shopcart, int visible) {
        if (shopcart == currentShopcart) {
            rightTextView.setVisibility(visible);
        }
    }

    /**
     * Forwarded to the current child only; does nothing before a page has been shown.
     */
    public void onFragmentSelectedChanged(boolean isSelected) {
        if (currentShopcart != null) currentShopcart.onFragmentSelectedChanged(isSelected);
    }

    public void onLocationChanged() {
        if (currentShopcart != null) currentShopcart.onLocationChanged();
    }
}
