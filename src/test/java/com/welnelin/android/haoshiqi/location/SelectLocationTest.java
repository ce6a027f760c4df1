/*
 * Exercises SelectLocationActivity opened as if from home. The location result is set through
 * AMapLocationClient.setTestLocation, and after a row is tapped the test checks what LocationUtils
 * holds. open() launches the screen and waits for the province list, seen once 北京 appears. tapRow
 * finds a laid-out row by its tv_city text and clicks it through the ListView. The @After hook
 * clears the test location so it cannot carry into the next test.
 */
package com.welnelin.android.haoshiqi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.model.City;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The city picker: the located city (through the location stand-in and the server's city lookup), the provinces, a pick. */
public class SelectLocationTest extends AppTestBase.FreshInstall {

    @After
    public void noLocation() {
        AMapLocationClient.setTestLocation(null);
    }

    private static Activity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SelectLocationActivity.class).putExtra(SelectLocationActivity.TAG_FROM_HOME, true);
        Activity activity = AppDriver.launch(app, intent);
        // The wait's result is not asserted; a list that never loads surfaces as tapRow's
        // exception instead.
        AppDriver.until(10, () -> AppDriver.texts(activity).contains("北京"));
        return activity;
    }

    /** Taps the row of the picker's list that shows the text. */
    private static void tapRow(Activity activity, String text) {
        ListView list = (ListView) AppDriver.view(activity, "lv_locations");
        // Only children that are currently laid out are searched, so the row must be on screen.
        // The adapter position is the first visible position plus the child index; e.g. child 2
        // with first visible 5 is position 7.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView city = row.findViewById(com.welnelin.android.haoshiqi.R.id.tv_city);
            if (city != null && text.contentEquals(city.getText())) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Throwing with the screen's texts makes a missing row fail with what was shown, instead
        // of silently tapping nothing.
        throw new IllegalStateException("no row " + text + " in\n" + AppDriver.texts(activity));
    }

    @Test
    public void theLocatedCityIsShownAndPicked() throws Exception {
        AMapLocation here = new AMapLocation("gps");
        here.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        here.setCityCode("330100");
        here.setCity("杭州市");
        here.setProvince("浙江");
        // Set before open(), so the location is in place when the screen starts.
        AMapLocationClient.setTestLocation(here);

        Activity activity = open();
        assertTrue(AppDriver.texts(activity), AppDriver.until(10, () -> AppDriver.texts(activity).contains("GPS定位")));
        String screen = AppDriver.texts(activity);
        assertTrue(screen, screen.contains("选择城市"));
        assertTrue(screen, screen.contains("当前定位城市"));
        // The located entry reads the province, with the GPS label as its next text.
        assertTrue(screen, screen.contains("浙江\nGPS定位"));
        assertTrue(screen, screen.contains("上海"));

        tapRow(activity, "浙江");
        City picked = LocationUtils.getSelectedCity();
        // Picking the located row stores a province id and, as cityId, the city code given above.
        assertEquals(330000, picked.provinceId);
        assertEquals(330100, picked.cityId);
        assertTrue(activity.isFinishing());
        // The latitude given above ends up in the stored location info.
        assertTrue(LocationUtils.getLocationInfo(), LocationUtils.getLocationInfo().contains("30.27"));
    }

    @Test
    public void withoutALocationTheUserPicksAProvince() throws Exception {
        Activity activity = open();
        assertTrue(AppDriver.until(5, () -> AppDriver.texts(activity).contains("定位失败")));

        tapRow(activity, "定位失败");
        // A tap on the failed-location row must leave the picker open.
        assertTrue("a failed location cannot be picked", !activity.isFinishing());

        tapRow(activity, "北京");
        City picked = LocationUtils.getSelectedCity();
        assertEquals(110000, picked.provinceId);
        // A province picked from the list stores no city: cityId is -1.
        assertEquals(-1, picked.cityId);
        assertTrue(activity.isFinishing());
    }
}
