/*
 * Hosts a bridge page. On creation the activity registers itself with BridgeActivityManager, hides
 * the toolbar and adds a full-size container under layout_base. It then places a
 * BaseBridgeFragment in that container, built from the launching intent's page_schema and
 * page_params extras. On destroy it passes itself to the manager's finishActivity, so the
 * manager's record follows this activity's lifecycle.
 */
package com.welnelin.android.haoshiqi.bridge;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.LogUtils;
import com.welnelin.android.haoshiqi.bridge.helper.BridgeActivityManager;
import com.welnelin.android.haoshiqi.newversion.activity.DWDActivity;

/**
 * Description : jsBridge默认页面
 */
public class DefaultBridgeActivity extends DWDActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens after super.onCreate and is paired with the finishActivity call in
        // onDestroy.
        BridgeActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {

    }

    @Override
    public View initViews(Bundle bundle) {
        setContentView(R.layout.layout_base);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // 默认不展示toolbar
        toolbar.setVisibility(View.GONE);
        // 创建jsBridge容器布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout bridgeContentLayout = new LinearLayout(this);
        // The id must be set before the fragment transaction below, because replace looks the
        // container up by R.id.bridge_content_layout.
        bridgeContentLayout.setId(R.id.bridge_content_layout);
        ((LinearLayout) findViewById(R.id.layout_base)).addView(bridgeContentLayout , layoutParams);
        // 默认fragment
        BaseBridgeFragment bridgeFragment = getContentFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.bridge_content_layout , bridgeFragment)
                .commit();
        // The view tree is already installed by setContentView above, so no view is returned.
        return null;
    }

    /**
     * Subclasses can override this to supply another fragment. The default passes both intent
     * extras as they are, so either is null when the intent lacks it.
     */
    protected BaseBridgeFragment getContentFragment() {
        String pageSchema = this.getIntent().getStringExtra("page_schema");
        LogUtils.d("要打开页面的schema：" + pageSchema);
        String pageParams = this.getIntent().getStringExtra("page_params");
        return BaseBridgeFragment.newInstance(pageSchema, pageParams, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BridgeActivityManager.getInstance().finishActivity(this);
    }
}
