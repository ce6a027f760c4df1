/*
 * Builds SkuSearchView from attribute rows and a map from joined attribute ids to SkuItem, then
 * clicks chips and checks their states and what the selection listener reports. A second part
 * measures FlowLayout, the layout the chips sit in, at a fixed width. All of it runs under
 * Robolectric with the test application as context.
 */
package com.welnelin.android.sku.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welnelin.android.sku.model.SkuAttribute;
import com.welnelin.android.sku.model.SkuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The sku chooser (SkuSearchView over SkuAttrLayout rows) and the FlowLayout it lays its chips out with. */
@RunWith(RobolectricTestRunner.class)
public class SkuWidgetsTest {

    /**
     * namesAndIds alternates chip name and id, and each pair becomes a one-entry map. For example,
     * attribute("颜色", "红", "11", "蓝", "12") gives [{红=11}, {蓝=12}]. An odd count of strings throws
     * ArrayIndexOutOfBoundsException.
     */
    private static SkuAttribute attribute(String name, String... namesAndIds) {
        SkuAttribute a = new SkuAttribute();
        a.setName(name);
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < namesAndIds.length; i += 2) {
            HashMap<String, String> item = new HashMap<>();
            item.put(namesAndIds[i], namesAndIds[i + 1]);
            list.add(item);
        }
        a.setList(list);
        return a;
    }

    private static SkuItem sku(int id) {
        SkuItem s = new SkuItem();
        s.setId(id);
        return s;
    }

    /**
     * Finds a chip in the given row by its shown text, throwing if none matches.
     */
    private static SkuAttrView chip(SkuSearchView view, int row, String name) {
        for (SkuAttrView chip : ((SkuAttrLayout) view.getChildAt(row)).getAttrViewList()) {
            if (name.equals(chip.getText().toString())) return chip;
        }
        throw new IllegalStateException("no chip " + name);
    }

    @Test
    public void pickingAttributesLeadsToTheSkuThatHasThem() {
        Context context = RuntimeEnvironment.getApplication();
        SkuSearchView view = new SkuSearchView(context);
        HashMap<String, SkuItem> skus = new HashMap<>();
        SkuItem redSmall = sku(501);
        // Keys join the chosen ids row by row with ";", so red 11 and S 21 make "11;21". No
        // "11;22" exists, so red rules out M.
        skus.put("11;21", redSmall);
        skus.put("12;22", sku(502));
        List<SkuAttribute> attrs = Arrays.asList(attribute("颜色", "红", "11", "蓝", "12"), attribute("尺码", "S", "21", "M", "22"));
        view.setSkuAttrList(skus, attrs);
        List<Object[]> answers = new ArrayList<>();
        // Each answer is stored as {selected, names, item}, in the order the listener fires.
        view.setOnSkuSearchAttrSelectedListener((selected, names, item) -> answers.add(new Object[]{selected, names, item}));

        assertEquals(2, view.getChildCount());
        assertEquals("颜色:", ((SkuAttrLayout) view.getChildAt(0)).titleView.getText().toString());
        assertEquals(SkuAttrView.STATE_NORMAL, chip(view, 1, "M").getState());

        chip(view, 0, "红").performClick();
        assertEquals(SkuAttrView.STATE_SELECTED, chip(view, 0, "红").getState());
        // After red, M is crossed out because no sku has red and M, while S stays selectable.
        assertEquals("no red M", SkuAttrView.STATE_SASH, chip(view, 1, "M").getState());
        assertEquals(SkuAttrView.STATE_NORMAL, chip(view, 1, "S").getState());
        assertEquals(Arrays.asList("红"), answers.get(0)[1]);

        chip(view, 1, "S").performClick();
        assertSame(redSmall, answers.get(1)[2]);
        // With every row chosen, the listener reports TRUE and the sku for "11;21".
        assertEquals(Boolean.TRUE, answers.get(1)[0]);

        chip(view, 1, "S").performClick();
        assertEquals(Boolean.FALSE, answers.get(2)[0]);
        assertEquals("deselected: only the colour is left", Arrays.asList("红"), answers.get(2)[1]);
        // Tapping the chosen S again clears it: the answer turns FALSE, only the colour remains,
        // and the size row shows its hint again.
        assertEquals("请选择", ((SkuAttrLayout) view.getChildAt(1)).hintView.getText().toString());
    }

    @Test
    public void anIdInsideAnotherIdStillLeadsToItsOwnSku() {
        SkuSearchView view = new SkuSearchView(RuntimeEnvironment.getApplication());
        HashMap<String, SkuItem> skus = new HashMap<>();
        SkuItem small = sku(601);
        skus.put("1", small);
        skus.put("11", sku(611));
        // Id "1" is a substring of "11", so this checks that the lookup matches the whole key.
        view.setSkuAttrList(skus, Arrays.asList(attribute("规格", "小", "1", "大", "11")));
        List<SkuItem> picked = new ArrayList<>();
        view.setOnSkuSearchAttrSelectedListener((selected, names, item) -> picked.add(item));

        chip(view, 0, "小").performClick();
        assertSame(small, picked.get(0));
    }

    private static View box(Context context, int w, int h) {
        View v = new View(context);
        v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        return v;
    }

    @Test
    public void flowLayoutWrapsChipsIntoRowsAndCollapsesToOne() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout flow = new FlowLayout(context);
        flow.setChildSpacing(10);
        flow.setRowSpacing(8);
        for (int i = 0; i < 3; i++) flow.addView(box(context, 100, 40));
        int width = View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY);
        // An UNSPECIFIED height lets the layout take as many rows as it needs.
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        flow.measure(width, height);
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
        assertTrue(flow.hasMoreRows());
        // In 250 px, two 100 px boxes fit with a 10 px gap, the second at left 110 ending at 210.
        // The third would end at 320, so it wraps to a second row at top 40 + 8 = 48, giving a
        // height of 88.
        assertEquals(40 + 8 + 40, flow.getMeasuredHeight());
        assertEquals(110, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(48, flow.getChildAt(2).getTop());

        flow.setOpened(false);
        flow.measure(width, height);
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
        assertEquals(40, flow.getMeasuredHeight());
        // When closed, the layout keeps only the first row: the height is 40, and the third box is
        // laid out with no width.
        assertEquals("the hidden row gets no room", 0, flow.getChildAt(2).getWidth());

        flow.removeViewAt(2);
        flow.measure(width, height);
        // Two boxes fit in one row, so there is no further row to open.
        assertFalse(flow.hasMoreRows());
    }
}
