/*
 * Checks the my-task screen opened through its deep link. The first test walks the pager's three
 * tabs in order, checking which seeded tasks each tab lists. The second checks that a pull to
 * refresh keeps the same row count, with no rows added twice.
 */
package com.welnelin.android.haoshiqi.profile.usertask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.Test;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** My tasks: the my-task link opens the task tabs, each listing the user's tasks of its state. */
public class UserTaskTest extends AppTestBase {

    @Test
    public void myTaskLinkShowsTheTaskTabs() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity tasks = UserSteps.open("haoshiqi://com.welnelin/my-task", UserTaskActivity.class);
        assertTrue(String.valueOf(tasks), tasks instanceof UserTaskActivity);
        // The four tab titles must appear next to each other and in this order, joined by newlines
        // in the collected texts.
        assertTrue(AppDriver.texts(tasks), AppDriver.texts(tasks).contains("全部\n进行中\n已完成\n已失败"));
        // The seeded running task (2 of its 3 orders paid) shows under 全部 and 进行中, not under 已完成.
        assertTrue(AppDriver.texts(tasks), UserSteps.shows(tasks, "本周下单3笔", 10));
        // Moves the pager one page on; after two moves it is on the third tab, 已完成.
        AppDriver.act(tasks, "next:task_viewPager");
        assertTrue(AppDriver.texts(tasks), UserSteps.shows(tasks, "本周下单3笔", 10));
        AppDriver.act(tasks, "next:task_viewPager");
        assertTrue(AppDriver.texts(tasks), UserSteps.shows(tasks, "收货有礼", 10));
        // The running task must be absent on the finished tab, which the 收货有礼 check above has
        // shown to be loaded.
        assertFalse(AppDriver.texts(tasks), AppDriver.texts(tasks).contains("本周下单3笔"));
    }

    /** A pull to refresh reloads the tab's tasks in place, each listed once. */
    @Test
    public void pullToRefreshListsEachTaskOnce() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity tasks = UserSteps.open("haoshiqi://com.welnelin/my-task", UserTaskActivity.class);
        assertTrue(AppDriver.texts(tasks), UserSteps.shows(tasks, "本周下单3笔", 10));
        RecyclerView list = (RecyclerView) AppDriver.view(tasks, "task_recycler_view");
        // Row count before the refresh; a refresh that appended instead of replacing would leave
        // more rows after it.
        int rows = list.getAdapter().getItemCount();
        ((PtrFrameLayout) AppDriver.view(tasks, "pf_refresh")).autoRefresh();
        // Plain pause long enough for the refresh to complete before counting again.
        AppDriver.until(3, () -> false);
        assertEquals(AppDriver.texts(tasks), rows, list.getAdapter().getItemCount());
    }
}
