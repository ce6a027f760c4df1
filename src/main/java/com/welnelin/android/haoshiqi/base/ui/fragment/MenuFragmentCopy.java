/*
 * Base fragment for a drawer side menu. onCreateView inflates a shared frame with a back row and a
 * title, then places the subclass layout from getContentId inside it; findViewById searches only
 * that inner content. setUp must be called with the drawer and its menu view before closeMenu.
 * closeMenu closes the drawer and, when given a bundle, passes it to an OnGetResult listener,
 * falling back to the host activity if that activity implements the interface. setIsRootMenu needs
 * the views from onCreateView, and it sets the back row either to close the menu or to go back a
 * level through the host activity.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseRightNoTitleMenuActivity;

/**
 * 侧边栏菜单的Fragment
 */
public abstract class MenuFragmentCopy extends BaseFragment implements DrawerLayout.DrawerListener {

    /**
     * Set in onAttach by casting the host activity, so attaching to any other activity type throws
     * ClassCastException.
     */
    protected BaseRightNoTitleMenuActivity rightMenuActivity;
    protected boolean isRootMenu = true;
    protected View menuView;
    private LinearLayout layoutBase;
    private RelativeLayout layoutBack;
    private TextView tvBack;
    private TextView tvTitle;
    private View contentView;
    private DrawerLayout drawerLayout;
    private OnGetResult onGetResult;

    /**
     * setDrawerListener replaces any earlier listener on the drawer with this fragment, whose
     * drawer callbacks below are all empty.
     */
    public void setUp(View menuView, DrawerLayout drawerLayout) {
        this.menuView = menuView;
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerListener(this);
    }

    public void startNextFragment(MenuFragmentCopy fragment) {
    }

    public abstract int getContentId();

    /**
     * Must run after onCreateView because it uses layoutBack and tvBack. It replaces the back-row
     * click listener set there: a root menu closes the drawer without data, and a nested menu
     * clears the back text, shows the arrow drawable and steps back.
     */
    public void setIsRootMenu(boolean isRootMenu) {
        this.isRootMenu = isRootMenu;
        if (isRootMenu) {
            layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    closeMenu();
                }
            });
        } else {
            tvBack.setText("");
            // 显示返回按钮
            Drawable arrow = ResourceUtils.getDrawable(R.drawable.arrow);
            tvBack.setCompoundDrawables(arrow, null, null, null);
            layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    backToTop();
                }
            });
        }
    }

    public void autoRefresh() {

    }

    public void backToTop() {
        // Delegates to the host activity captured in onAttach.
        rightMenuActivity.backToNext();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        rightMenuActivity = (BaseRightNoTitleMenuActivity) activity;
    }

    public void setOnGetResult(OnGetResult onGetResult) {
        this.onGetResult = onGetResult;
    }

    protected void closeMenu() {
        closeMenu(null);
    }

    protected void closeMenu(Bundle data) {
        this.drawerLayout.closeDrawer(menuView);
        // The host activity is adopted only when no listener was set through setOnGetResult, so an
        // explicit listener takes precedence; once adopted, the activity stays the listener.
        if (getActivity() instanceof OnGetResult && onGetResult == null) {
            this.onGetResult = (OnGetResult) getActivity();
        }
        if (onGetResult != null) {
            // A null bundle, as passed by closeMenu(), closes the drawer without notifying anyone.
            if (data != null) {
                this.onGetResult.onGetResult(data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_base_fragment, null);
        layoutBase = (LinearLayout) view.findViewById(R.id.layout_base);
        layoutBack = (RelativeLayout) view.findViewById(R.id.layout_back);
        tvBack = (TextView) view.findViewById(R.id.tv_back);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        // Default back action; setIsRootMenu later replaces this listener.
        layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                onBackPressed();
            }
        });
        // The subclass layout is inflated without a parent and then added to layoutBase with
        // MATCH_PARENT in both directions so it fills the frame.
        contentView = inflater.inflate(getContentId(), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutBase.addView(contentView, params);
        return view;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a;
        // When animations are switched off globally, a zero-duration Animation is returned so the
        // transaction finishes at once instead of using whatever the superclass supplies.
        if (FragmentAnimationControl.isEnableAnimation) {
            a = super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            a = new Animation() {
            };
            a.setDuration(0);
        }
        return a;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {

    }

    @Override
    public void whenDestroy() {

    }

    public void onBackPressed() {

    }

    /**
     * Searches only the subclass content, not the header row; calling it before onCreateView
     * throws NullPointerException because contentView is still unset.
     */
    public View findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void setTitle(int resId) {
        tvTitle.setText(resId);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Receives the bundle passed to closeMenu(Bundle) when that bundle is not null.
     */
    public interface OnGetResult {
        void onGetResult(Bundle data);
    }

}
