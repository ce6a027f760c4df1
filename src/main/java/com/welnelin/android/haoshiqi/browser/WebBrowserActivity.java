/*
 * Hosts one web page inside a single fragment. The static starters put title, url, toolbar and
 * share flags into Intent extras, always with refresh turned off. onCreate passes all of those
 * extras as they are to a new AIOWebBrowserFragment, which it places in the content container. A
 * back press goes to that fragment first when it is a WebBrowser, and every destroy posts a notify
 * event on EventBus.
 */
package com.welnelin.android.haoshiqi.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseActivity;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.android.haoshiqi.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WebBrowserActivity extends BaseActivity {

    public static final String TAG = WebBrowserActivity.class.getSimpleName();
    public Fragment mCurrentFragment;

    /**
     * Shows the toolbar and hides the share action.
     */
    public static void start(Context context, String title, String url) {
        startActivity(context, title, url, true, false);
    }

    /**
     * Opens with both the toolbar and the share action shown.
     */
    public static void startActivity(Context context, String title, String url, String spm) {
        startActivity(context, title, url, true, true);
    }

    public static void startActivity(Context context, String title, String url, boolean showToolBar, boolean showShare) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("showToolbar", showToolBar);
        intent.putExtra("showShare", showShare);
        intent.putExtra("enableRefresh", false);
        // A context that is not an Activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start; an Activity caller keeps the page
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Sets the same extras as the five-argument starter, plus an optional spm tag.
     */
    public static void startActivity(Context context, String title, String url, boolean showToolBar, boolean showShare, String spm) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("showToolbar", showToolBar);
        intent.putExtra("showShare", showShare);
        intent.putExtra("enableRefresh", false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // spm is added only when it is non-empty, so for null or "" the fragment finds no "spm"
        // extra at all.
        if (!TextUtils.isEmpty(spm)) {
            intent.putExtra("spm", spm);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // With no WebBrowser fragment attached, the default back handling applies.
        if (null == mCurrentFragment || !(mCurrentFragment instanceof WebBrowser)) {
            super.onBackPressed();
            return;
        }
        WebBrowser webBrowser = (WebBrowser) mCurrentFragment;
        // When back() returns false the page has nothing left to go back to, so the activity
        // handles the press itself.
        if (!webBrowser.back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        StatusBarUtils.customMainStatusBar(this, getResources().getColor(R.color.white), true);
        // url starts empty, so a null Intent falls into the empty-url check below and the activity
        // closes.
        String url = "";
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra("url");
            bundle = intent.getExtras();
        }
        // A missing or empty url logs an error and finishes before any fragment is created.
        if (TextUtils.isEmpty(url)) {
            Timber.tag(TAG).e("'url' must not be null.");
            finish();
            return;
        }
        mCurrentFragment = new AIOWebBrowserFragment();
        // The whole extras bundle, including title and the flags, becomes the fragment's
        // arguments.
        if (null != bundle) {
            mCurrentFragment.setArguments(bundle);
        }
        // replace drops whatever fragment the container already holds, so after recreation only
        // the new fragment remains.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_container, mCurrentFragment).commit();
    }

    @Override
    public void onDestroy() {
        // Posted on every destroy, including the early finish() after an empty url.
        EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_PREFERENT_MODULE));
        super.onDestroy();
    }
}
