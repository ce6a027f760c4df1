/*
 * Builds the about screen: onCreate inflates the layout and binds its views, then onPostCreate
 * wires click handlers, so it depends on those views already being set. The contact row gets two
 * weighted entries built by changeServiceItem. One dials the configured service phone. The other
 * opens online service, or the login route when no user is logged in. Other handlers open the
 * rules and privacy pages in WebBrowserActivity from the locally cached Config, or hand fixed URLs
 * to JumpService. Every Config-based handler does nothing when no local Config exists.
 */
package com.welnelin.android.haoshiqi.about;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.common.CommonRequest;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.widget.AccountView;

public class AboutActivity extends BaseTitleActivity {
    @BindView(R.id.layout_phone)
    public LinearLayout layoutPhone;
    @BindView(R.id.layout_rules)
    public AccountView layoutRules;
    @BindView(R.id.layout_secret)
    public View layoutSecret;
    public ImageView imageBusinessLicense;
    @BindView(R.id.tv_address)
    public TextView tvAddress;
    @BindView(R.id.tv_tag)
    public TextView tvTag;
    public String url;

    /**
     * changeServiceItem inserts at index 0, so the second call lands in front of the first. The
     * row then reads online service (10 dp right margin), then phone (no margin), both ahead of
     * any children the layout already holds.
     */
    private void addConnectInfo(final LinearLayout layout) {
        final LinearLayout phoneItem = changeServiceItem(layout, 0, R.string.connect_phone, R.drawable.connect_phone);
        final LinearLayout serviceItem = changeServiceItem(layout, 10, R.string.online_service, R.drawable.groupbuy_service);
        phoneItem.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Config is read at click time rather than captured, so a config loaded after the
                // screen opened is still used.
                Config config = Config.getLocalConfig();
                if (config != null) {
                    PhoneUtils.makePhoneCall(AboutActivity.this, config.getServicePhone());
                }
            }
        });
        serviceItem.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                User user = User.getLoginUser();
                // Without a logged-in user the tap only routes to the login page; no online
                // service request is made.
                if (user == null) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    CommonRequest commonRequest = new CommonRequest();
                    commonRequest.getCallIm();
                }
            }
        });
    }

    /**
     * Builds one entry: the label string textRes with iconRes as its left compound drawable.
     */
    private LinearLayout changeServiceItem(LinearLayout row, int marginRight, int textRes, int iconRes) {
        LinearLayout item = new LinearLayout(row.getContext());
        item.setBackgroundResource(R.drawable.shape_round_white_stroke);
        // 10 dp of vertical padding, converted to pixels for this screen's density; half of it
        // (padding / 2) also separates the icon from the label.
        int padding = DensityUtil.dip2px(this, 10.0f);
        item.setPadding(0, padding, 0, padding);
        item.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 makes entries added this way split the row's free width evenly, so
        // two entries get half each.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        // marginRight is in dp and converted here, so 10 gives a 10 dp gap and 0 gives none.
        layoutParams.rightMargin = DensityUtil.dip2px(this, marginRight);
        row.addView(item, 0, layoutParams);
        TextView textView = new TextView(this);
        textView.setTextColor(getResources().getColor(R.color.black_light));
        textView.setTextSize(16f);
        textView.setCompoundDrawablePadding(padding / 2);
        textView.setText(textRes);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        item.addView(textView);
        return item;
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        setTitle(R.string.about);
        // imageBusinessLicense has no @BindView, so it is looked up by hand here; onPostCreate
        // sets its listener, so this must run first.
        imageBusinessLicense = findViewById(R.id.image_business_license);
    }

    @Override
    public void onPostCreate() {
        // The row's own listener below also dials the service phone; it receives taps on the row
        // outside its two entries.
        addConnectInfo(layoutPhone);
        layoutPhone.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Config config = Config.getLocalConfig();
                if (config != null) {
                    PhoneUtils.makePhoneCall(AboutActivity.this, config.getServicePhone());
                }
            }
        });
        layoutRules.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Config config = Config.getLocalConfig();
                if (config != null) {
                    WebBrowserActivity.start(AboutActivity.this, ResourceUtils.getResString(R.string.service_rules),
                            config.userAgreement);
                }
            }
        });
        layoutSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Config config = Config.getLocalConfig();
                if (config != null) {
                    WebBrowserActivity.start(AboutActivity.this, ResourceUtils.getResString(R.string.service_secret),
                            config.userProtocol);
                }
            }
        });
        imageBusinessLicense.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Tapping the license image first shows a confirmation dialog. Only its positive
                // button jumps to a fixed external address; the negative button just dismisses the
                // dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(AboutActivity.this).setTitle("提示")
                        .setMessage("下个页面不受我们控制哦，使用时请注意安全。")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("浏览器打开", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JumpService.jump("http://wap.scjgj.sh.gov.cn/businessCheck/verifKey.do?showType=extShow&serial=9031000020190605155024000004720891-SAIC_SHOW_310000-20200721103647473653&signData=MEUCIQDs7m0hPH0eK7lk2c5CCZIzMamh/1LdjhQ2QAoKGD8pJQIgR8T7R6PmNCCJ6ARDZSA9rVnWFMisuyNr/Ww1EfrhHwU=");
                            }
                        }).create();
                alertDialog.show();


            }

        });
        // The beianhao view is found here rather than bound, and tapping it hands a fixed public
        // URL to JumpService.
        findViewById(R.id.beianhao).setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                JumpService.jump("https://beian.miit.gov.cn/");
            }
        });
    }

    @Override
    public void whenDestroy() {

    }
}
