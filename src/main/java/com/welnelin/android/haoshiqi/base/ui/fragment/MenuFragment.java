/*
 * Base for fragments shown inside a drawer hosted by a BaseRightMenuActivity. It places the
 * subclass's content layout under a shared title and back header, and passes navigation on to the
 * host activity. setUp must supply the drawer and menu view before closeMenu is used. closeMenu
 * hands an optional result bundle to the registered OnGetResult and then closes the drawer. When
 * animations are disabled, transitions get a zero-length animation.
 */
package com.welnelin.android.haoshiqi.base.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseRightMenuActivity;

public abstract class MenuFragment extends BaseFragment implements DrawerLayout.DrawerListener {
    public DrawerLayout drawerLayout;
    public View menuView;
    public LinearLayout layoutBase;
    public RelativeLayout layoutBack;
    public TextView tvTitle;
    public TextView tvBack;
    public OnGetResult onGetResult;

    public View contentView;

    public BaseRightMenuActivity rightMenuActivity;
    public boolean isRootMenu = true;

    public interface OnGetResult{
        void onGetResult(Bundle bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a BaseRightMenuActivity.
        rightMenuActivity = (BaseRightMenuActivity)activity;
    }

    /**
     * Layout resource that onCreateView inflates into layoutBase below the header.
     */
    public abstract int getContentId();
    public void onBackPressed(){}

    public void setTitle(int id){
        tvTitle.setText(id);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    public void startNextFragment(MenuFragment fragment){
        rightMenuActivity.startNextFragment(fragment);
    }

    public void setOnGetResult(OnGetResult onGetResult) {
        this.onGetResult = onGetResult;
    }

    /**
     * Needs the views from onCreateView. For a non-root menu it swaps the back text for an arrow
     * and replaces the back click with backToNext. Passing true later does not restore the
     * original header.
     */
    public void setIsRootMenu(boolean isRootMenu) {
        this.isRootMenu = isRootMenu;
        if (!isRootMenu){
            tvBack.setText("");
            Drawable drawable = ResourceUtils.getDrawable(R.drawable.arrow);
            tvBack.setCompoundDrawables(drawable, null, null,null);
            layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    rightMenuActivity.backToNext();
                }
            });
        }
    }

    public void closeMenu(){
        closeMenu(null);
    }

    public void closeMenu(Bundle bundle){
        // A result is delivered only when both a listener and a bundle are present, so closeMenu()
        // with no argument never calls back.
        if (onGetResult != null && bundle != null){
            onGetResult.onGetResult(bundle);
        }
        // drawerLayout stays null until setUp runs, so this fails if called before then.
        drawerLayout.closeDrawer(menuView);
    }

    public void backToTop(){
        rightMenuActivity.backToNext();
    }

    /**
     * Searches only the subclass content, not the shared header.
     */
    public View findViewById(int id){
        return contentView.findViewById(id);
    }

    public void autoRefresh(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_base_fragment, null);
        layoutBase = (LinearLayout)view.findViewById(R.id.layout_base);
        layoutBack = (RelativeLayout)view.findViewById(R.id.layout_back);
        tvBack = (TextView)view.findViewById(R.id.tv_back);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        // By default a back click calls onBackPressed, which does nothing unless a subclass
        // overrides it.
        layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                onBackPressed();
            }
        });
        // The content is inflated without a parent, so explicit match-parent params make it fill
        // layoutBase.
        contentView = inflater.inflate(getContentId(), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutBase.addView(contentView, layoutParams);

        return view;
    }

    @Override
    public void onViewCreate(Bundle saveInstance) {

    }

    public void setUp(View menuView, DrawerLayout drawerLayout) {
        this.menuView = menuView;
        this.drawerLayout = drawerLayout;
        // Replaces any earlier drawer listener with this fragment. Its drawer callbacks are empty
        // here.
        drawerLayout.setDrawerListener(this);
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

    @Override
    public void whenDestroy() {

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (FragmentAnimationControl.isEnableAnimation) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        } else {
            // An anonymous, zero-duration Animation lets the transition finish at once.
            Animation animation = new Animation() {

            };
            animation.setDuration(0);// 设置Fragment跳转时间
            return animation;
        }
    }
}
