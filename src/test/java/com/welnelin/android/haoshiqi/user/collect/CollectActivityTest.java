/*
 * Logs in as the seeded user, collects product 1013 from its detail page, then checks that the
 * collections screen lists "东北长粒香大米".
 */
package com.welnelin.android.haoshiqi.user.collect;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welnelin.android.haoshiqi.AppDriver;
import com.welnelin.android.haoshiqi.AppTestBase;
import com.welnelin.android.haoshiqi.UserSteps;

import org.junit.Test;

/** Collections (user.collect.CollectActivity): the products the user collected. */
public class CollectActivityTest extends AppTestBase {

    @Test
    public void collectionsListTheCollectedProduct() throws Exception {
        assertTrue(UserSteps.loginAsSeededUser());
        Activity detail = UserSteps.openProduct(1013);
        UserSteps.tapId(detail, "collect");
        // Waiting for the "已收藏" label means the collect request has finished before the
        // collections screen loads.
        assertTrue(UserSteps.holds(detail, "已收藏", 10));

        Activity collections = AppDriver.launch(context, new Intent(context, CollectActivity.class));
        assertTrue(UserSteps.holds(collections, "东北长粒香大米", 10));
    }
}
