/*
 * Web screen titled with the server rules string that loads the URL kept in the locally stored
 * config.
 */
package com.welnelin.android.haoshiqi.about;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.WebActivity;
import com.welnelin.android.haoshiqi.model.Config;

public class ServerRulesActivity extends WebActivity {
    @Override public String getLoadUrl() {
        setTitle(R.string.server_rules);
        Config config = Config.getLocalConfig();
        // No stored config gives a null URL.
        return config == null ? null : config.userAgreement;
    }
}
