/*
 * Supplies the bottom tab bar's configuration and builds its tab views. The configuration comes
 * from a digest-checked asset file or a built-in five-tab fallback, unless setNavData has stored
 * server JSON in the app_config preferences and every icon download for it succeeded.
 * getNavigationData chooses between these sources and sorts the tabs by position. getItemView
 * inflates one tab, sets its text colours through NavigationSelectorUtils, and loads its icons
 * from SmartLoader's disk cache on a background thread, with bundled drawables as fallback. It
 * also records each tab's badge views so showBadgeView and hideBadgeView can reach them by
 * position, and callers share one lazily created instance.
 */
package com.welnelin.android.haoshiqi.main.nav;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.common.utils.DigestUtil;
import com.welnelin.android.common.utils.IOUtil;
import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class NavigationManager {

  public static final String TAG = NavigationManager.class.getSimpleName();

  public Context mContext;
  public SharedPreferences sp;
  /**
   * Navigation parsed at construction; once it holds a non-empty list, getDefaultNavData returns
   * this same object, so the asset is read only once.
   */
  public Navigation mCachedNav = null;
  /**
   * Created on the first getInstance call, under syncLock.
   */
  public static NavigationManager instance;

  /**
   * Preferences key holding "true" or "false". setNavData writes "true", any failed icon download
   * turns it to "false", and getNavigationData then ignores the stored JSON.
   */
  public static final String BEFORE_UPDATE_NAV = "before.update.navigation";
  /**
   * Preferences key holding the raw JSON last accepted by setNavData.
   */
  public static final String UPDATE_FRAMEWORK_DATA = "before.updated.framework.data";

  public NavigationManager() {

    // Uses the application context, so the shared instance keeps no activity alive.
    mContext = DWDApplication.getInstance().getApplicationContext();
    sp = mContext.getSharedPreferences("app_config", Context.MODE_PRIVATE);

    mCachedNav = getDefaultNavData();
  }

  /**
   * Bundled icons indexed by tab position 0 to 4, used by loadIconAsync when the cache has no
   * normal-state image; positions 5 and up have no fallback.
   */
  public static final int[] normalResId = {
      R.drawable.ic_main_tabbar_home,
      R.drawable.ic_main_tabbar_discover,
      R.drawable.ic_main_tabbar_shopcart,
      R.drawable.ic_main_tabbar_category,
      R.drawable.ic_main_tabbar_profile,
  };

  /**
   * Selected-state counterparts of normalResId, in the same index order.
   */
  public static final int[] activeResId = new int[]{
      R.drawable.ic_main_tabbar_home_sel,
      R.drawable.ic_main_tabbar_discover_sel,
      R.drawable.ic_main_tabbar_shopcart_sel,
      R.drawable.ic_main_tabbar_category_sel,
      R.drawable.ic_main_tabbar_profile_sel,
  };

  /**
   * Returns the cached copy when it has tabs. Otherwise it reads nav.json from assets and parses
   * it only when the MD5 of its text matches the expected digest, so an edited or truncated asset,
   * or an IOException, falls through to the hard-coded tabs below.
   */
  private Navigation getDefaultNavData() {

    if (mCachedNav != null && mCachedNav.list != null && !mCachedNav.list.isEmpty())
      return mCachedNav;

    ByteArrayOutputStream output = null;
    try {
      output = new ByteArrayOutputStream();
      IOUtil.copyStreamDefault(mContext.getResources().getAssets().open("nav.json"), output);
      String data = new String(output.toByteArray(), "UTF-8");
      String digest = DigestUtil.md5(data);
      // valid data
      if ("893cb53cf9ef0713e28baba429a58856".equals(digest)) {
        return new Gson().fromJson(data, Navigation.class);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      IOUtil.closeQuietly(output);
    }

    // Fallback tabs are home, discover, cart, category and profile at positions 0 to 4, matching
    // the bundled icon arrays. No icon or colour fields are set, so the icons come from the
    // drawables and the text takes the default colours.
    Navigation navigation = new Navigation();
    navigation.background = "#FFFFFF";
    navigation.list = new ArrayList<>();
    navigation.list.add(new NavigationItem(0, "scheme", "首页", "https://m.shop.example/index"));
    navigation.list.add(new NavigationItem(1, "scheme", "发现", "https://m.shop.example/special-zone"));
    navigation.list.add(new NavigationItem(2, "scheme", "购物车", "https://m.shop.example/shopping-cart?tabbar=1"));
    navigation.list.add(new NavigationItem(3, "scheme", "分类", "https://m.shop.example/category"));
    navigation.list.add(new NavigationItem(4, "scheme", "我的", "https://m.shop.example/profile"));

    return navigation;
  }

  public static final Object syncLock = new Object();

  /**
   * Double-checked creation: the unlocked null test skips the lock after the first call, and the
   * second test inside the lock stops two threads that both saw null from each building an
   * instance.
   */
  public static NavigationManager getInstance() {

    if (instance == null) {
      synchronized (syncLock) {
        if (instance == null) {
          instance = new NavigationManager();
        }
      }
    }

    return instance;
  }

  /**
   * Badge containers are stored under "nav-<position>" and their text views under
   * "nav-tv-<position>" by getItemView; building a tab again at the same position replaces both
   * entries.
   */
  public Map<String, View> mBadgeViewList = new HashMap();

  /**
   * getItemView must already have run for this position, otherwise requireNonNull throws
   * NullPointerException.
   */
  public void hideBadgeView(int position) {
    Objects.requireNonNull(mBadgeViewList.get("nav-" + position)).setVisibility(View.GONE);
  }

  /**
   * Same precondition as hideBadgeView; number is set as the badge text exactly as given.
   */
  public void showBadgeView(int position, String number) {
    Objects.requireNonNull(mBadgeViewList.get("nav-" + position)).setVisibility(View.VISIBLE);
    ((TextView) mBadgeViewList.get("nav-tv-" + position)).setText(number);
  }

  private void putProperty(String key, String value) {
    SharedPreferences.Editor editor = sp.edit();
    editor.putString(key, value);
    editor.apply();
  }

  private void putPropertys(Map<String, String> properties) {
    if (properties != null && !properties.isEmpty()) {
      SharedPreferences.Editor editor = sp.edit();
      for (Map.Entry<String, String> item : properties.entrySet()) {
        editor.putString(item.getKey(), item.getValue());
      }
      editor.apply();
    }
  }

  /**
   * A missing key reads as the empty string, which getNavigationData treats as not set.
   */
  private String getProperty(String key) {
    return sp.getString(key, "");
  }

  /**
   * Inflates one tab without a parent, so the caller must attach it. Icon loading only starts here
   * and finishes later on the main thread, so the icon can appear after the view is shown.
   */
  public View getItemView(Context context, int position, NavigationItem item) {

    View view = LayoutInflater.from(context).inflate(R.layout.layout_navigation_item, null);
    // View.generateViewId exists from API 17; older devices use the hash of a random UUID instead.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
      view.setId(View.generateViewId());
    } else {
      view.setId(UUID.randomUUID().toString().hashCode());
    }

    ImageView imageView = view.findViewById(R.id.iv_item_icon);
    loadIconAsync(imageView, item, position);

    TextView textView = view.findViewById(R.id.tv_item_text);
    // Empty text hides the label and leaves an icon-only tab; the colours fall back inside
    // getColorsSelector when the item's strings are not #RRGGBB.
    if (!TextUtils.isEmpty(item.getText())) {
      textView.setText(item.getText());
      textView.setGravity(Gravity.CENTER_HORIZONTAL);
      textView.setTextSize(10);
      textView.setTextColor(NavigationSelectorUtils.getColorsSelector(item.getTextColorNormal(), item.getTextColorSelected()));
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }

    View nav_itme_badge = view.findViewById(R.id.nav_item_badge);
    View nav_item_badge_tx = view.findViewById(R.id.nav_item_badge_tx);

    mBadgeViewList.put("nav-" + position, nav_itme_badge);
    mBadgeViewList.put("nav-tv-" + position, nav_item_badge_tx);

    return view;
  }

  /**
   * Cached images are decoded off the main thread, and setImageDrawable is posted back to the main
   * thread because views may only be touched there.
   */
  private void loadIconAsync(final ImageView imageView, final NavigationItem item, final int position) {

    if (imageView == null || item == null) return;

    TaskExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
      @Override
      public void run() {

				/* 1. 分别尝试获取 正常 态 与 激活 态 的图片 */
        Bitmap selected;
        Bitmap normal;
        normal = SmartLoader.syncLoad(item.getIconNormal());
        selected = SmartLoader.syncLoad(item.getIconSelected());

				/* 2. 如果 正常 态 与 激活 态 的图片 非正常  */
        if (normal == null && position < normalResId.length) {
          normal = BitmapFactory.decodeResource(imageView.getContext().getResources(), normalResId[position]);
        }

        if (selected == null && position < activeResId.length) {
          selected = BitmapFactory.decodeResource(imageView.getContext().getResources(), activeResId[position]);
        }

        // Pressed and selected states show the selected bitmap, and every other state shows the
        // normal one.
        final Drawable selector = NavigationSelectorUtils.getDrawableSelector(
            new BitmapDrawable(imageView.getContext().getResources(), normal),
            new BitmapDrawable(imageView.getContext().getResources(), selected));

        TaskExecutors.getInstance().mainThread().execute(new Runnable() {
          @Override
          public void run() {

            if (imageView != null && selector != null) {
              imageView.setImageDrawable(selector);
            }
          }
        });
      }
    });
  }

  /**
   * Synchronized because the default Navigation is the shared cached object, and its list is
   * sorted in place below.
   */
  public synchronized Navigation getNavigationData() {

    Navigation navigation = getDefaultNavData();

    try {
      // The stored JSON is used only when the flag parses as true and the JSON is non-empty; a
      // parse error is caught and leaves the default in place.
      String hasUpdate = getProperty(BEFORE_UPDATE_NAV);
      String fileData = getProperty(UPDATE_FRAMEWORK_DATA);
      if (!TextUtils.isEmpty(hasUpdate) && Boolean.valueOf(hasUpdate)
          && !TextUtils.isEmpty(fileData)) {

        navigation = new Gson().fromJson(fileData, Navigation.class);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }

    // Sorts tabs by ascending position; for example, stored positions 3, 0, 1 come out as 0, 1, 3.
    // Equal positions keep their order because Collections.sort is stable.
    if (navigation != null && navigation.list != null && !navigation.list.isEmpty()) {

      Collections.sort(navigation.list, new Comparator<NavigationItem>() {
        @Override
        public int compare(NavigationItem lhs, NavigationItem rhs) {
          if (lhs.getPosition() > rhs.getPosition()) return 1;
          if (lhs.getPosition() < rhs.getPosition()) return -1;
          return 0;
        }
      });
    }

    return navigation;
  }

  /**
   * Parses first, so JSON without tabs is rejected with IllegalArgumentException and nothing is
   * written. The flag is set to "true" before any download finishes, and one failed download later
   * flips it to "false" until the next call. An item with an empty icon URL starts no download and
   * never reports back.
   */
  public void setNavData(final String data) throws Exception {

    final Navigation navigation = new Gson().fromJson(data, Navigation.class);
    if (navigation == null || navigation.list == null || navigation.list.isEmpty()) {
      Log.e(TAG, "data parsed to json is null.");
      throw new IllegalArgumentException("");
    }

    // cache navigation framework data
    putProperty(UPDATE_FRAMEWORK_DATA, data);
    // cache navigation framework flag
    putProperty(BEFORE_UPDATE_NAV, "true");

    for (final NavigationItem item : navigation.list) {

      SmartLoader.loadIcon(item.getIconNormal(), new SmartLoader.SmartListener() {
        @Override
        public void onResponse(boolean success) {
          Log.d(TAG, "download nav icon " + item.getIconNormal() + " " + success);
          if (!success)
            putProperty(BEFORE_UPDATE_NAV, "false");
        }
      });

      SmartLoader.loadIcon(item.getIconSelected(), new SmartLoader.SmartListener() {
        @Override
        public void onResponse(boolean success) {
          Log.d(TAG, "download nav icon " + item.getIconSelected() + " " + success);
          if (!success)
            putProperty(BEFORE_UPDATE_NAV, "false");
        }
      });
    }
  }

  public static class Navigation implements Serializable {

    @SerializedName("bg")
    public String background;

    public ArrayList<NavigationItem> list;
  }

  public static class NavigationItem implements Serializable {

    public int position;
    public String action;
    public String text;
    @SerializedName("text_color_normal")
    public String textColorNormal;

    @SerializedName("text_color_pressed")
    public String textColorPressed;

    @SerializedName("text_color_selected")
    public String textColorSelected;

    @SerializedName("icon_normal")
    public String iconNormal;

    @SerializedName("icon_pressed")
    public String iconPressed;

    @SerializedName("icon_selected")
    public String iconSelected;

    public String url;

    public NavigationItem() {
    }

    public NavigationItem(int position, String action, String text, String url) {
      this.position = position;
      this.action = action;
      this.text = text;
      this.url = url;
    }

    public String getAction() {
      return action;
    }

    public String getIconNormal() {
      return iconNormal;
    }

    public String getIconPressed() {
      return iconPressed;
    }

    public String getIconSelected() {
      return iconSelected;
    }

    public int getPosition() {
      return position;
    }

    public String getText() {
      return text;
    }

    public String getTextColorNormal() {
      return textColorNormal;
    }

    public String getTextColorPressed() {
      return textColorPressed;
    }

    public String getTextColorSelected() {
      return textColorSelected;
    }

    public String getUrl() {
      return url;
    }

    public void setAction(String action) {
      this.action = action;
    }

    public void setIconNormal(String iconNormal) {
      this.iconNormal = iconNormal;
    }

    public void setIconPressed(String iconPressed) {
      this.iconPressed = iconPressed;
    }

    public void setIconSelected(String iconSelected) {
      this.iconSelected = iconSelected;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    public void setText(String text) {
      this.text = text;
    }

    public void setTextColorNormal(String textColorNormal) {
      this.textColorNormal = textColorNormal;
    }

    public void setTextColorPressed(String textColorPressed) {
      this.textColorPressed = textColorPressed;
    }

    public void setTextColorSelected(String textColorSelected) {
      this.textColorSelected = textColorSelected;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }
}
