/*
 * Returns the first non-null bulletin in the app-wide list whose position matches and whose end
 * time is still ahead of the server clock. It returns null when the list is missing, empty, or has
 * no such entry.
 */
package com.welnelin.android.haoshiqi.utils;

import com.welnelin.android.haoshiqi.AppStateManager;
import com.welnelin.android.haoshiqi.base.tools.servertime.ServerTimeUtils;
import com.welnelin.android.haoshiqi.model.Bulletin;

import java.util.List;

public class BulletinUtil {
    public static Bulletin getBulletinShow(int position) {
        List<Bulletin> bulletinList = AppStateManager.getInstance().getBulletinList();
        if (bulletinList == null || bulletinList.isEmpty()) {
            return null;
        }
        for (int i=0; i<bulletinList.size(); i++) {
            Bulletin bulletin = bulletinList.get(i);
            if (bulletin == null) {
                continue;
            }
            if (bulletin.getPosition() == position) {
                // The comparison is strict, so a bulletin whose end time equals the server time
                // counts as expired. An expired match does not stop the search; later entries are
                // still checked.
                if (ServerTimeUtils.getServerTime() < bulletin.getEndTime()) {
                    return bulletin;
                }
            }
        }
        return null;
    }
}
