/*
 * Hosts one MerchantInfoFragment for a single merchant under a translucent status bar. As the
 * fragment's list scrolls, the overlaid toolbar fades from transparent to opaque white. Callers
 * start it through toMerchant, which puts the merchant id and an optional source type into the
 * intent. onCreate copies those extras, plus any schema parameter list, into the fragment's
 * arguments. A later intent with a different id goes to the existing fragment instead of a new
 * one, and scroll deltas arriving in onListScrolled drive the toolbar colors, back icon and
 * divider.
 */
package com.welnelin.android.haoshiqi.merchant;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.ui.activity.DialogActivity;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseGroupBuyListFragment;
import com.welnelin.android.haoshiqi.model.SchemaParam;

import java.util.ArrayList;

public class MerchantInfoActivity extends DialogActivity implements BaseGroupBuyListFragment.OnListScrolledListener {
    public static final String TAG = MerchantInfoActivity.class.getSimpleName();

    /**
     * These keys hold the same string values as the ones MerchantInfoFragment declares, so the
     * bundle built in onCreate uses the fragment's names.
     */
    public static final String MERCHANT_ID_TAG = "merchantIdTag";
    public static final String MERCHANT_SOURCETYPE_TAG = "merchantSourceTypeTag";
    public static final String TAG_SCHEMAS = "tagSchemaParams";

    /**
     * Scroll distance in pixels at which the toolbar becomes fully opaque: 140dp minus the app bar
     * height, computed in onCreate.
     */
    private float boarder;
    private Toolbar toolbar;
    private TextView tvTitle;
    private View toolbarDivider;
    private MerchantInfoFragment merchantInfoFragment;

    private int merchantId;

    /**
     * With no source type extra, onCreate falls back to 1.
     */
    public static void toMerchant(Context context, int merchantId) {
        Intent intent = new Intent(context, MerchantInfoActivity.class);
        intent.putExtra(MERCHANT_ID_TAG, merchantId);
        context.startActivity(intent);
    }

    public static void toMerchant(Context context, int merchantId, int sourceType) {
        Intent intent = new Intent(context, MerchantInfoActivity.class);
        intent.putExtra(MERCHANT_ID_TAG, merchantId);
        intent.putExtra(MERCHANT_SOURCETYPE_TAG, sourceType);
        context.startActivity(intent);
    }

    /**
     * Reads the id from the new intent, with -1 if it is absent. merchantId is assigned only here,
     * so it holds 0 until the first new intent arrives. Repeating the current id does not reload
     * anything.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int id = getIntent().getIntExtra(MERCHANT_ID_TAG, -1);
        if (id != merchantId) {
            merchantId = id;
            // setMerchantId on the fragment reloads the header data only.
            merchantInfoFragment.setMerchantId(merchantId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_info);
        setStatusBarTransparent();
        toolbar = findViewById(R.id.tool_bar);
        toolbarDivider = findViewById(R.id.divider);
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        tvTitle.setText(R.string.merchant_title);
        // The toolbar sits under the translucent status bar. Its height is 48dp plus the status
        // bar height, and its top padding equals the status bar height, which keeps the title and
        // icon below the system bar.
        toolbar.getLayoutParams().height = getAppBarHeight();
        // Example: if dip2px gives 420px for 140dp and 144px for 48dp, and the status bar is 72px,
        // the app bar is 216px and boarder is 204px.
        boarder = DensityUtil.dip2px(this, 140) - getAppBarHeight();
        toolbar.setPadding(toolbar.getPaddingLeft(), getStatusBarHeight(), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        // Starts as fully transparent white so the content behind shows through before any
        // scrolling.
        toolbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        toolbar.setNavigationOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // changeLossState runs before leaving, and if onBackPressed throws, the activity
                // is finished directly instead.
                changeLossState();
                try {
                    onBackPressed();
                } catch (Exception e) {
                    finish();
                }
            }
        });

        // The id falls back to -1 and the source type to 1. schemaParams may be null and goes into
        // the bundle unchanged.
        int id = getIntent().getIntExtra(MERCHANT_ID_TAG, -1);
        int sourceType = getIntent().getIntExtra(MERCHANT_SOURCETYPE_TAG, 1);
        ArrayList<SchemaParam> schemaParams = getIntent().getParcelableArrayListExtra(TAG_SCHEMAS);

        Bundle bundle = new Bundle();
        bundle.putInt(MERCHANT_ID_TAG, id);
        bundle.putInt(MERCHANT_SOURCETYPE_TAG, sourceType);
        bundle.putParcelableArrayList(TAG_SCHEMAS, schemaParams);
        merchantInfoFragment = new MerchantInfoFragment();
        merchantInfoFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, merchantInfoFragment)
                .commit();
    }

    private void setStatusBarTransparent() {
        // The translucent status and navigation flags exist from API 19. On older devices the bars
        // stay as they are, but getStatusBarHeight still adds to the toolbar height.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private int getAppBarHeight() {
        return DensityUtil.dip2px(this, 48) + getStatusBarHeight();
    }

    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources res = getResources();
        // Looks up the platform's status_bar_height dimension by name. If the lookup finds
        // nothing, the method returns 0 and the toolbar gets no extra top space.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Approximate scroll offset, kept by adding up every dy that onListScrolled receives.
     */
    private int scrollY;

    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        scrollY += dy;
        if (scrollY >= boarder) {
            toolbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            toolbar.setNavigationIcon(R.drawable.arrow);
            tvTitle.setTextColor(getResources().getColor(R.color.black));
            toolbarDivider.setVisibility(View.VISIBLE);
        } else {
            // Example: with boarder 204 and scrollY 102, alpha is 102 / 204 * 255 = 127, so the
            // toolbar is half-transparent white with a white arrow and title. At 204 or more it
            // switches to opaque white, a dark arrow, a black title and a visible divider.
            int alpha = (int) (scrollY / boarder * 255);
            toolbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            toolbar.setNavigationIcon(R.drawable.arrow_white);
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            toolbarDivider.setVisibility(View.GONE);
        }
    }
}
