/*
 * Builds the state-dependent text colours and icon drawables for the tab views; both map the
 * pressed and selected states to the active look and every other state to the normal look.
 */
package com.welnelin.android.haoshiqi.main.nav;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

public class NavigationSelectorUtils {

  public static final String NORMAL_COLOR = "#333333";
  public static final String ACTIVITIES_COLOR = "#CC0000";

  /**
   * 获取字体着色
   *
   * @return ColorStateList
   */
  public static ColorStateList getColorsSelector(String color1, String color2) {

    // color1 is the normal colour and color2 the active one. Each falls back to its constant
    // unless it is a #RRGGBB string, so the parseColor calls below cannot throw.
    if (!isColorString(color1)) {
      color1 = NORMAL_COLOR;
    }
    if (!isColorString(color2)) {
      color2 = ACTIVITIES_COLOR;
    }

    final int[] colors = new int[]{
        Color.parseColor(color2),
        Color.parseColor(color2),
        Color.parseColor(color1),
        Color.parseColor(color1),
    };

    // States are tried in order and the first match wins: pressed and selected get color2, while
    // enabled and the empty catch-all, which also covers disabled, get color1.
    int[][] states = new int[4][];
    states[0] = new int[]{android.R.attr.state_pressed};
    states[1] = new int[]{android.R.attr.state_selected};
    states[2] = new int[]{android.R.attr.state_enabled};
    states[3] = new int[]{};

    return new ColorStateList(states, colors);
  }

  /**
   * @param normal   正常状态
   * @param selected 激活状态
   */
  public static StateListDrawable getDrawableSelector(Drawable normal, Drawable selected) {

    // Same state order as getColorsSelector, so a tab's text and icon switch together.
    final StateListDrawable d = new StateListDrawable();
    d.addState(new int[]{android.R.attr.state_pressed}, selected);
    d.addState(new int[]{android.R.attr.state_selected}, selected);
    d.addState(new int[]{android.R.attr.state_enabled}, normal);
    d.addState(new int[]{}, normal);

    return d;
  }

  /**
   * Accepts only "#" plus six characters that parseColor can read, such as "#CC0000"; the
   * eight-digit alpha form and names like "red" are rejected.
   */
  public static boolean isColorString(String color) {

    if (!TextUtils.isEmpty(color)
        && color.length() == 7
        && color.startsWith("#")) {

      try {
        Color.parseColor(color);
      } catch (Throwable e) {
        return false;
      }
      return true;
    }
    return false;
  }
}
