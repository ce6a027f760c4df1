/*
 * Puts every subclass's content inside a shared layout that has a header bar and a right-side
 * drawer. The drawer hosts a stack of MenuFragment pages. onCreate(Bundle) inflates the base
 * layout through super.setContentView and binds the header views, then calls the abstract
 * onCreate(). Content a subclass sets there is routed by the overridden setContentView into
 * layoutBase. setMenuFragment installs the root drawer page, and startNextFragment pushes further
 * pages onto the back stack. backToNext pops one page and clearMenus pops them all. Menu pages
 * report back through onGetResult, and a back press closes an open drawer before anything else.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.FragmentAnimationControl;
import com.welnelin.android.haoshiqi.base.ui.fragment.MenuFragment;

/**
 * base activity with header bar and right menu.
 */
public abstract class BaseRightMenuActivity extends DialogActivity implements
		MenuFragment.OnGetResult {

	public RelativeLayout layoutHeader;

	public ImageView imgBack;
	public RelativeLayout layoutBack;
	public TextView tvTitle;
	public TextView tvMenu;
	public RelativeLayout layoutMenu;

	public LinearLayout layoutBase;
	public FrameLayout layoutMenuContainer;
	public DrawerLayout drawerLayout;

	/**
	 * The root drawer page. It stays null until setMenuFragment, and while it is null
	 * openRightMenu does nothing.
	 */
	public MenuFragment menuFragment;

	/**
	 * init header
	 */
	private void initHeader() {
		// All lookups target views of layout_base_right_menu, so this must run after that layout
		// is set. If a view is missing, the setVisibility and listener calls below throw.
		layoutHeader = findViewById(R.id.layout_header);
		ViewUtils.forceSetBackgroundColor(layoutHeader, R.color.new_white_bar);

		imgBack = findViewById(R.id.img_back);
		layoutBack = findViewById(R.id.layout_back);
		tvTitle = findViewById(R.id.tv_title);
		tvMenu = findViewById(R.id.tv_menu);
		layoutMenu = findViewById(R.id.layout_menu);
		// The menu button stays hidden until setMenuTitle gives it text.
		layoutMenu.setVisibility(View.GONE);

		// find base view
		layoutBase = findViewById(R.id.layout_base);
		layoutMenuContainer = findViewById(R.id.layout_menu_container);
		drawerLayout = findViewById(R.id.layout_drawer);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

		// bind event to components
		layoutBack.setOnClickListener(new OnClickListenerWithCheck() {
			@Override
			public void onTrulyClick(View v) {
				// The back button finishes the activity directly rather than going through
				// onBackPressed, so an open drawer is not closed first.
				finish();
			}
		});

		layoutMenu.setOnClickListener(new OnClickListenerWithCheck() {
			@Override
			public void onTrulyClick(View v) {
				onMenuClick();
			}
		});
	}

	/**
	 * hide header bar
	 */
	public void hideHeader() {
		if (layoutHeader != null) {
			layoutHeader.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// super.setContentView is called on purpose. This class's own setContentView adds into
		// layoutBase, which does not exist until this layout is inflated.
		super.setContentView(R.layout.layout_base_right_menu);

		// init header
		initHeader();

		// The subclass hook runs after the header views are bound, so setTitle, setMenuTitle and
		// setContentView can be used in it.
		onCreate();
	}

	/**
	 * called after onCreate();
	 */
	public abstract void onCreate();

	/**
	 * set menu fragment
	 */
	public void setMenuFragment(MenuFragment fragment) {

		// setUp hands the fragment the container and drawer before it is committed. The replace is
		// not added to the back stack, so backToNext and clearMenus never pop this root page.
		this.menuFragment = fragment;
		// init fragment.
		this.menuFragment.setUp(layoutMenuContainer, drawerLayout);

		FragmentManager manager = getSupportFragmentManager();
		manager.beginTransaction().replace(R.id.layout_menu_container, fragment)
				.commit();
	}

	/**
	 * open right menu
	 */
	public void openRightMenu() {

		if (menuFragment == null) {
			return;
		}
		// The listener is set each time the drawer opens, so the root page reports its result to
		// this activity.
		this.menuFragment.setOnGetResult(this);

		drawerLayout.openDrawer(Gravity.RIGHT);
	}

	/**
	 * clear all menus
	 */
	public void clearMenus() {
		// The static animation flag is cleared only for the duration of the immediate pop. A null
		// name with POP_BACK_STACK_INCLUSIVE pops every pushed page, leaving the root page from
		// setMenuFragment.
		FragmentAnimationControl.isEnableAnimation = false;
		getSupportFragmentManager().popBackStackImmediate(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentAnimationControl.isEnableAnimation = true;
	}

	/**
	 * back to last level
	 */
	public void backToNext() {
		// The pop is asynchronous and removes one page pushed by startNextFragment. It does
		// nothing when the back stack is empty.
		getSupportFragmentManager().popBackStack();
	}

	@Override
	public void onBackPressed() {

		// Back closes the open drawer first. Only a second press reaches the parent's back
		// handling.
		if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
			drawerLayout.closeDrawer(Gravity.RIGHT);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void setContentView(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// Each call adds another child to layoutBase, and each child fills the parent.
		layoutBase.addView(view, lp);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout is inflated with a null root, so its own root layout params are dropped and
		// replaced by the MATCH_PARENT params above.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setTitle(CharSequence title) {
		tvTitle.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(ResourceUtils.getResString(titleId));
	}

	public void setMenuTitle(String title) {
		tvMenu.setText(title);
		// Setting a menu title also reveals the menu button that initHeader hid.
		layoutMenu.setVisibility(View.VISIBLE);
	}

	public void setMenuTitle(int menuTitle) {
		setMenuTitle(ResourceUtils.getResString(menuTitle));
	}

	public void startNextFragment(MenuFragment nextFragment) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// The four animations are applied in the order enter, exit, pop-enter and pop-exit. A new
		// page slides in from the left, and going back slides it out to the right.
		ft.setCustomAnimations(R.anim.fragment_sliding_left_in,
				R.anim.fragment_sliding_right_out,
				R.anim.fragment_sliding_right_in,
				R.anim.fragment_sliding_left_out);
		ft.replace(R.id.layout_menu_container, nextFragment);
		// add its transaction to back stack
		ft.addToBackStack(null);
		// commitAllowingStateLoss does not throw if the activity's state was already saved. The
		// cost is that the push may be lost if the state is restored.
		ft.commitAllowingStateLoss();

		// The commit is only scheduled, so setUp and the result listener are set before the
		// fragment is attached.
		nextFragment.setUp(layoutMenuContainer, drawerLayout);
		nextFragment.setOnGetResult(this);
	}

	/**
	 * called when menu is clicked
	 */
	public void onMenuClick() {
	}

	@Override
	public void onGetResult(Bundle data) {
		// to be override.
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		onPostCreate();
	}

	/**
	 * post onCreate();
	 */
	public abstract void onPostCreate();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// whenDestroy runs after the inherited teardown, which has already cancelled the loading
		// dialog and unregistered the location receiver.
		whenDestroy();
	}

	/**
	 * Called from onDestroy()
	 */
	public abstract void whenDestroy();
}
