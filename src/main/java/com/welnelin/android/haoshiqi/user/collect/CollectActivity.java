/*
 * Hosts two favourites pages, products and merchants, in a ViewPager with a tab strip, and keeps
 * one edit state for the title-bar menu and the bottom cancel bar. Each page fragment is also
 * stored in listeners at the same index as its page, so the current item number picks which
 * listener to query or command. The activity starts in STATE_EMPTY. Fragments push their state
 * through onStateChange, page switches pull it with getState, and the menu toggles between edit
 * and complete and hands the result back to the fragment.
 */
package com.welnelin.android.haoshiqi.user.collect;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.groupbuy.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseTitleActivity implements OnStateChangeListener {
    /**
     * STATE_EDIT shows the bottom bar with the cancel button and a finish menu title;
     * STATE_COMPLETE hides the bar and shows an edit title; STATE_EMPTY hides both.
     */
    public static final int STATE_EDIT = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_EMPTY = 2;

    public ViewPager viewPager;
    public View viewBottom;
    public View divider;
    public Button btnCancel;
    public int state;
    /**
     * Entry i must belong to page i of the ViewPager, because every lookup uses getCurrentItem as
     * the index.
     */
    public List<OnCollectActionListener> listeners = new ArrayList<>();

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_collect);
    }

    @Override
    public void onPostCreate() {
        setTitle(R.string.collect_title);
        viewPager = findViewById(R.id.viewPager);

        CollectProductFragment fragment1 = CollectProductFragment.newInstance();
        CollectMerchantFragment fragment2 = CollectMerchantFragment.newInstance();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);

        // Added in the same order as fragmentList so that listeners and pages share indexes; the
        // merchant page is index 1, the tag it passes to onStateChange.
        listeners.add(fragment1);
        listeners.add(fragment2);


        CollectPagerAdapter adapter = new CollectPagerAdapter(this, fragmentList, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        PagerSlidingTabStrip pagerTabStrip = findViewById(R.id.tab_type);
        pagerTabStrip.setViewPager(viewPager);
        pagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pull the state of the page just shown; for example, switching to an empty
                // merchant list returns STATE_EMPTY and hides the menu.
                OnCollectActionListener listener = listeners.get(position);
                int state = listener.getState();
                changeActivityState(state);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewBottom = findViewById(R.id.vw_bottom);
        divider = findViewById(R.id.divider);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                onCancel();
            }
        });
        // Start with the menu and the bottom bar hidden until a page reports data.
        changeActivityState(STATE_EMPTY);
    }

    /**
     * Records newState and applies the matching menu and visibility; any value other than EDIT or
     * COMPLETE is treated as empty.
     */
    private void changeActivityState(int newState) {
        this.state = newState;
        if (state == STATE_EDIT) {
            setMenuTitle(R.string.shopcart_finish);
            viewBottom.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
        } else if (state == STATE_COMPLETE) {
            setMenuTitle(R.string.shopcart_edit);
            viewBottom.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            hideMenu();
            viewBottom.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChange(int state, int tag) {
        // Ignore reports from a page that is not on screen, so a background load cannot change the
        // menu of the visible page.
        if (tag == viewPager.getCurrentItem()) {
           changeActivityState(state);
        }
    }

    private void onCancel() {
        // Cancel removes favourites from the current page only.
        listeners.get(viewPager.getCurrentItem()).onCancel();
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onMenuClick() {
        // Toggle between EDIT and COMPLETE; in STATE_EMPTY the state stays as it is, since the
        // menu is hidden then. The state goes to the current page's fragment before the activity
        // updates its own views.
        super.onMenuClick();
        if (state == STATE_EDIT) {
            state = STATE_COMPLETE;
        } else if (state == STATE_COMPLETE) {
            state = STATE_EDIT;
        }
        OnCollectActionListener listener = listeners.get(viewPager.getCurrentItem());
        listener.setState(state);
        changeActivityState(state);
    }
}
