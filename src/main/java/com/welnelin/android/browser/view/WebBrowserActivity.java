/*
 * Hosts a single WebBrowserFragment that shows the url passed in the launching intent and forwards
 * all intent extras to it as arguments. The activity closes at once when no url is given. Back
 * presses go first to the fragment's back method, which can consume them.
 */
package com.welnelin.android.browser.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welnelin.android.browser.R;
import com.welnelin.android.browser.WebBrowser;

import timber.log.Timber;

/**
 * <p>
 * 插入 WebBrowserFragment(浏览器主页)
 */
public class WebBrowserActivity extends AppCompatActivity {
    public static final String TAG = WebBrowserActivity.class.getSimpleName();

    public Fragment mCurrentFragment;

    @Override
    public void onBackPressed() {
        // If back() returns true, the fragment has handled the press and the activity stays open;
        // otherwise default back handling runs.
        if (mCurrentFragment != null
                && mCurrentFragment instanceof WebBrowser) {
            if (((WebBrowser) mCurrentFragment).back()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_activity_web);
        // Light status bar icons, layout behind the status bar and Context.getColor(int) all need
        // API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getColor(R.color.browser_toolbar_color));
        }
        // allows wanted content (extrasBundle) to be passed to fragment
        Bundle extrasBundle = new Bundle();

        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            // The whole extras bundle, url included, replaces the empty bundle, so the fragment
            // receives url and any other extras as its arguments.
            extrasBundle = intent.getExtras();
        }

        // Both a null and an empty url end the activity before any fragment is created.
        if (TextUtils.isEmpty(url)) {
            Timber.tag(TAG).e("'url' must not be null.");
            finish();
            return;
        }

        // Kept in mCurrentFragment so that onBackPressed can delegate to it.
        mCurrentFragment = new WebBrowserFragment();

        if (extrasBundle != null) {
            mCurrentFragment.setArguments(extrasBundle);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_container, mCurrentFragment)
                .commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
