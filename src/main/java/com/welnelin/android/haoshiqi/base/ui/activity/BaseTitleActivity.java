/*
 * Puts subclass content under a Toolbar header with a back arrow, a title and two optional menu
 * items. onCreate(Bundle) sets layout_base and binds the toolbar with both items hidden, then runs
 * the subclass's onCreate(). Content set there is added into layoutBase. An item becomes visible
 * when it is given a title, and clicks on it are routed through onMenuItemClick to onMenuClick or
 * onMenu2Click. onPostCreate(Bundle) tints the status bar white before the subclass hook runs, and
 * whenDestroy follows onDestroy.
 */
package com.welnelin.android.haoshiqi.base.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;

/**
 * activity with header bar.
 */
public abstract class BaseTitleActivity extends DialogActivity implements
		Toolbar.OnMenuItemClickListener {

	public LinearLayout layoutBase;
	public TextView tvTitle;
	public Toolbar toolbar;
	public MenuItem item1;
	public MenuItem item2;

	/**
	 * init header
	 */
	private void initHeader() {
		layoutBase = findViewById(R.id.layout_base);

		toolbar = findViewById(R.id.tool_bar);
		tvTitle = findViewById(R.id.tv_title);
		ViewUtils.forceSetBackgroundColor(toolbar, R.color.new_white_bar);

		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow));
		toolbar.setNavigationOnClickListener(new OnClickListenerWithCheck() {
			@Override
			public void onTrulyClick(View v) {
                // The fragment manager's saved-state mark is cleared before going back. If going
                // back still throws, the activity is simply finished.
                changeLossState();
                try {
                    onBackPressed();
                } catch(Exception e) {
                    finish();
                }
			}
		});
		toolbar.inflateMenu(R.menu.base_menu);
		Menu menu = toolbar.getMenu();
		item1 = menu.findItem(R.id.action_menu1);
		item2 = menu.findItem(R.id.action_menu2);
		// Both items stay hidden until they are given a title.
		item1.setVisible(false);
		item2.setVisible(false);
		toolbar.setOnMenuItemClickListener(this);
	}

	public TextView getPageTitleTextView() {
		return tvTitle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout must be in place before initHeader. Calls to this class's own
		// setContentView add into layoutBase.
		super.setContentView(R.layout.layout_base);
		// init header
		initHeader();
		// The subclass hook runs once the toolbar, title view and menu items are bound.
		onCreate();
	}

	/**
	 * called after onCreate();
	 */
	public void onCreate() {
	}

	public void hideMenu() {
		item1.setVisible(false);
		item2.setVisible(false);

	}

	public void showMenu() {
		// Only items with a non-empty title are shown again. For example, after
		// setMenuTitle("Edit") and then hideMenu(), showMenu() shows item1 but leaves item2 hidden
		// while its title is empty.
		if(!TextUtils.isEmpty(item1.getTitle().toString())) {
			item1.setVisible(true);
		}
		if(!TextUtils.isEmpty(item2.getTitle().toString())) {
			item2.setVisible(true);
		}
	}

	@Override
	public void onBackPressed() {
        try {
            // The saved-state mark is cleared here as well, so back presses from the system behave
            // like toolbar back clicks.
            changeLossState();
            super.onBackPressed();
        } catch(Exception e) {
            TrackSPM.markActive();
            finish();
        }
	}

	@Override
	public void setContentView(View view) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutBase.addView(view, lp);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title is shown as an empty string.
		tvTitle.setText(title == null ? "" : title);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(ResourceUtils.getResString(titleId));
	}

	public void setMenuTitle(String title) {
		item1.setTitle(title);
		// Setting the title also makes item1 visible, with no need for showMenu.
		item1.setVisible(true);
	}

	public void setMenuTitle(int menuTitle) {
		setMenuTitle(ResourceUtils.getResString(menuTitle));
	}

	public void setMenu2Title(String title) {
		item2.setTitle(title);
		item2.setVisible(true);
	}

	public void setMenu2Title(int menuTitle) {
		setMenu2Title(ResourceUtils.getResString(menuTitle));
	}

	public void setNavigationIcon(Drawable icon) {
		// Passing null removes the navigation icon.
		toolbar.setNavigationIcon(icon == null ? null : icon);
	}

	/**
	 * called when menu1 is clicked
	 */
	public void onMenuClick() {
	}

	/**
	 * called when menu2 is clicked
	 */
	public void onMenu2Click() {
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The status bar is styled before the subclass's post-create hook, so the hook can
		// override it.
		StatusBarUtils.customMainStatusBar(this,
				getResources().getColor(R.color.white), true);
		onPostCreate();
	}

	/**
	 * post onCreate();
	 */
	public void onPostCreate() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		whenDestroy();
	}

	/**
	 * Called from onDestroy()
	 */
	public void whenDestroy() {
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_menu1:
			onMenuClick();
			break;
		case R.id.action_menu2:
			onMenu2Click();
			break;
		default:
			break;
		}
		// Returning false reports the click as not consumed, even after a hook has run.
		return false;
	}
}
