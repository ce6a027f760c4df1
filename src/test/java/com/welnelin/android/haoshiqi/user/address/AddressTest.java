/*
 * Drives the address list and editor screens for a logged-in user whose seeded address is on the
 * list. Helpers open the list and wait for that address, tap a view inside a given row, and pick
 * the first province, city and district in the region dialog. They also read each row as name and
 * address, plus a trailing "*" when its select mark shows the checked drawable; rowOf finds a row
 * by name from that reading. Tests add and edit addresses and check the result on a reopened list,
 * make a new address the default and check it moves to the top and keeps its mark after reload,
 * then delete it. Other tests check that the masked number is not what the editor receives, and
 * that the editor's required-field toasts come in order.
 */
package com.welnelin.android.haoshiqi.user.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.UserSteps;
import com.welnelin.android.haoshiqi.model.ShippingAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book: add (with the region picker), edit, set default, delete; and the editor's own checks. */
public class AddressTest extends AppTestBase {

    public AddressTest() {
        super(true); // each test starts logged in
    }

    private Activity openList() throws Exception {
        Activity list = AppDriver.launch(context, new Intent(context, AddressListActivity.class));
        // Each list open waits for the seeded street, which shows the server's reply has been
        // drawn.
        assertTrue(AppDriver.until(10, () -> AppDriver.texts(list).contains("漕溪北路100号3楼")));
        return list;
    }

    /** Taps the view with the given id in the list's item at the position. */
    private static void tapInRow(Activity list, int position, int id) throws Exception {
        RecyclerView rv = (RecyclerView) AppDriver.view(list, "rv_address");
        // The row may not be bound yet, so its view holder is polled for; if it never binds, the
        // next line throws a NullPointerException.
        AppDriver.until(5, () -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Picks the first entry of each level in the region dialog (province, city, district). */
    private static void pickFirstRegion() throws Exception {
        // The region dialog is the latest one shown, opened by the area tap made before this call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rv = dialog.findViewById(R.id.rv_address_select);
        // seen keeps the first row's text of the level just tapped, in a one-slot array so the
        // wait lambda can read it.
        String[] seen = {""};
        // At most three levels; the loop stops early if a tap closes the dialog first.
        for (int level = 0; level < 3 && dialog.isShowing(); level++) {
            // Each level waits until the list has rows and its first row differs from the one just
            // tapped, meaning the next level has replaced the old list; without this the same row
            // would be tapped twice.
            assertTrue("region list " + level, AppDriver.until(10, () -> rv.getChildCount() > 0
                    && !seen[0].equals(text(rv.getChildAt(0)))));
            seen[0] = text(rv.getChildAt(0));
            Thread.sleep(600); // the rows drop taps in quick succession
            rv.getChildAt(0).performClick();
        }
        // After the last level the dialog must close, handing the region back to the editor.
        assertTrue(AppDriver.until(10, () -> !dialog.isShowing()));
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_address)).getText().toString();
    }

    @Test
    public void addAnAddressWithTheRegionPicker() throws Exception {
        Activity list = openList();
        AppDriver.act(list, "tap:btn_add");
        // The add button's started intent is read from the shadow rather than followed, then
        // launched here to get the editor.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AddressPrecessActivity.class.getName(), started.getComponent().getClassName());
        Activity editor = AppDriver.launch(context, started);
        AppDriver.act(editor, "type:et_name=李女士");
        AppDriver.act(editor, "type:et_mobile=13900000009");
        AppDriver.act(editor, "type:et_detail=文三路8号");
        AppDriver.act(editor, "tap:layout_area");
        pickFirstRegion();
        // The first entries of the three levels give this area text.
        assertEquals("上海上海市徐汇区", ((TextView) AppDriver.view(editor, "tv_area")).getText().toString());
        AppDriver.act(editor, "tap:btn_save");
        // A save that passes the editor's checks finishes the editor.
        assertTrue(AppDriver.until(10, editor::isFinishing));

        Activity again = openList();
        String added = rows(again).get(rowOf(again, "李女士"));
        // The new row must hold its district and street, and, as it is not the default, no "*".
        assertTrue(added, added.contains("徐汇区") && added.contains("文三路8号") && !added.endsWith("*"));
    }

    @Test
    public void editSetDefaultAndDelete() throws Exception {
        Activity list = openList();
        tapInRow(list, 0, R.id.tv_edit);
        // Editing row 0 opens the seeded address with its name filled in.
        Activity editor = AppDriver.launch(context, shadowOf(list).getNextStartedActivity());
        assertEquals("王先生", ((TextView) AppDriver.view(editor, "et_name")).getText().toString());
        AppDriver.act(editor, "type:et_name=王老师");
        AppDriver.act(editor, "tap:btn_save");
        assertTrue(AppDriver.until(10, editor::isFinishing));
        // The list is reopened to read what was stored after the edit.
        list = openList();
        assertTrue(AppDriver.texts(list).contains("王老师"));

        // a second address, made the default, moves to the top; then it is deleted
        AppDriver.act(list, "tap:btn_add");
        editor = AppDriver.launch(context, shadowOf(list).getNextStartedActivity());
        AppDriver.act(editor, "type:et_name=赵先生");
        AppDriver.act(editor, "type:et_mobile=13900000008");
        AppDriver.act(editor, "type:et_detail=长安街1号");
        AppDriver.act(editor, "tap:layout_area");
        pickFirstRegion();
        AppDriver.act(editor, "tap:btn_save");
        assertTrue(AppDriver.until(10, editor::isFinishing));
        Activity list2 = openList();
        // Clears earlier toasts so the wait below can only be met by the set-default toast.
        ShadowToast.reset();
        tapInRow(list2, rowOf(list2, "赵先生"), R.id.tv_select);
        assertTrue(AppDriver.until(10, () -> ShadowToast.getLatestToast() != null));
        assertEquals(context.getString(R.string.address_default_suc), ShadowToast.getTextOfLatestToast());
        // On the same list, without reopening, the new default is already first.
        assertTrue(rows(list2).get(0).startsWith("赵先生"));
        Activity list3 = openList();
        // A reopened list confirms the mark: the new address carries "*" and the old default has
        // lost it.
        assertTrue(rows(list3).toString(), rows(list3).get(rowOf(list3, "赵先生")).endsWith("*"));
        assertFalse(rows(list3).get(rowOf(list3, "王老师")).endsWith("*"));

        tapInRow(list3, rowOf(list3, "赵先生"), R.id.tv_delete);
        // Deleting asks for confirmation; the row then leaves this list, and a reopened list must
        // no longer hold it.
        UserSteps.confirmDialog();
        assertTrue(AppDriver.until(10, () -> !AppDriver.texts(list3).contains("赵先生")));
        Activity list4 = openList();
        assertTrue(rows(list4).toString(), rows(list4).stream().noneMatch(row -> row.startsWith("赵先生")));
    }

    /** The list shows the number masked; the address handed to the editor keeps the real one. */
    @Test
    public void listedAddressKeepsItsRealNumber() throws Exception {
        Activity list = openList();
        // The seeded number 13800000001 is shown with its middle four digits masked.
        assertTrue(AppDriver.texts(list).contains("138****0001"));
        tapInRow(list, 0, R.id.tv_edit);
        // The editor's intent carries the address under "tagAddress"; its mobile must be the
        // unmasked number.
        ShippingAddress address = shadowOf(list).getNextStartedActivity().getParcelableExtra("tagAddress");
        assertEquals("13800000001", address.mobile);
    }

    /** The rows of the list as the user reads them, scrolling down: name, address and "*" on the default one. */
    private static java.util.List<String> rows(Activity list) throws Exception {
        RecyclerView rv = (RecyclerView) AppDriver.view(list, "rv_address");
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            int position = i;
            // Each position is scrolled into view before reading, since RecyclerView only binds
            // rows near the visible area.
            rv.scrollToPosition(position);
            assertTrue(AppDriver.until(5, () -> rv.findViewHolderForAdapterPosition(position) != null));
            View row = rv.findViewHolderForAdapterPosition(position).itemView;
            // Index 0 of the compound drawables is the left one, read here as the row's default
            // mark.
            android.graphics.drawable.Drawable mark = ((TextView) row.findViewById(R.id.tv_select)).getCompoundDrawables()[0];
            // A row gets " *" only if that mark was created from the checked radio drawable.
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_address)).getText()
                    + (shadowOf(mark).getCreatedFromResId() == R.drawable.icon_redio_checked ? " *" : ""));
        }
        return out;
    }

    private static int rowOf(Activity list, String name) throws Exception {
        java.util.List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(name)) return i;
        // A name not found fails the test with the rows that were read.
        throw new AssertionError(name + " not in " + rows);
    }

    @Test
    public void editorRefusesEmptyFields() throws Exception {
        // Opened with no address extra, the editor starts empty.
        Activity editor = AppDriver.launch(context, new Intent(context, AddressPrecessActivity.class));
        // Fields are checked in order, name then mobile then address; each save shows the toast
        // for the first empty one.
        saveShows(editor, "收货人不能为空");
        AppDriver.act(editor, "type:et_name=李女士");
        saveShows(editor, "联系方式不能为空");
        AppDriver.act(editor, "type:et_mobile=13900000009");
        saveShows(editor, "收货地址不能为空");
        // None of the refused saves closed the editor.
        assertFalse(editor.isFinishing());
    }

    private static void saveShows(Activity editor, String message) throws Exception {
        Thread.sleep(600); // the save button drops taps in quick succession
        AppDriver.act(editor, "tap:btn_save");
        // Each expected toast is polled for up to 5 seconds, and the assertion message names it on
        // failure.
        assertTrue(message, AppDriver.until(5, () -> message.equals(ShadowToast.getTextOfLatestToast())));
    }
}
