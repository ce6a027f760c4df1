/*
 * Renders the member-discount banner on a product page. It inflates its own layout, fills the
 * discount line from ProductMemberData as HTML with red price spans, labels the action button by
 * membership type and wires two click handlers. The action button sends users who are not logged
 * in to the login route and everyone else to the data's URL. It then records two tracking events,
 * using the map passed to setProperties and the status chosen in setmember.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.common.RouteMapped;
import com.welnelin.android.haoshiqi.groupbuy.MemberHelpDialog;
import com.welnelin.android.haoshiqi.model.ProductMemberData;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.haoshiqi.common.util.MoneyUtils;

import java.util.HashMap;
import java.util.Locale;

public class ProductMemberView extends ConstraintLayout {
    public TextView memberDiscountText;
    public TextView btnJump;
    public ImageView memberLogo;
    public ImageView tvHelp;
    /**
     * These are the base tracking values; a non-null map passed to setProperties replaces them.
     */
    public HashMap<String, Object> properties = new HashMap<>();
    /**
     * This status label is sent with the vip_page_click event, and it keeps its previous value for
     * unknown types.
     */
    public String vipStatus = "";

    public ProductMemberView(Context context) {
        super(context);
        init(context);
    }

    public ProductMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductMemberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the child view fields are looked up before any setter runs.
     */
    private void init(Context context) {
        inflate(context, R.layout.constraint_product_member, this);
        memberLogo = findViewById(R.id.member_logo);
        memberDiscountText = findViewById(R.id.member_discount_text);
        btnJump = findViewById(R.id.btn_jump);
        tvHelp = findViewById(R.id.tv_help);
    }

    public void setProperties(HashMap<String, Object> properties) {
        // A null map is ignored and the current one is kept.
        if (properties != null) {
            this.properties = properties;
        }
    }

    public void setmember(final ProductMemberData productMember) {
        // Without discount text, only the fixed default prompt is shown, with no prices.
        if (productMember.getDiscountText() == null) {
            memberDiscountText.setText("续费好会员本单立减");
        } else {
            // The discount price is scaled by 0.01 and shown with two decimals, so 1250 becomes
            // 12.50; the default locale decides the decimal separator.
            String formatActual = String.format(Locale.getDefault(), "%.2f", productMember.getDiscountPrice() * 0.01f);
            String formatPossession = com.welnelin.android.haoshiqi.base.tools.MoneyUtils.stringFormat(MoneyUtils.formatPrice(productMember.getPossessionPrice()));
            String discountText = productMember.getDiscountText() != null ? productMember.getDiscountText() : "续费好会员本单立减";
            String tipTxtStr = productMember.getPossessionText() != null ? productMember.getPossessionText() : "";
            String tipTxt = "";
            // The possession part, preceded by a comma, is added only when its text is non-empty.
            if (!TextUtils.isEmpty(tipTxtStr)) {
                tipTxt = "," + tipTxtStr + "<font color=#FB0438>" + formatPossession + "</font>";
            }
            // The result is the text, the red amount, then 元, then the optional possession tail;
            // Html.fromHtml turns the font tags into colour spans.
            discountText += "<font color=#FB0438>" + formatActual + "</font>元" + tipTxt;
            memberDiscountText.setText(Html.fromHtml(discountText));
        }
        tvHelp.setOnClickListener(v -> {
            MemberHelpDialog resultDialog = new MemberHelpDialog(getContext(), productMember.getTips());
            resultDialog.show();
        });
        // Types 1 to 4 choose the button label and the status; any other type leaves both
        // unchanged.
        switch (productMember.getType()) {
            case 4:
                btnJump.setText("去领券");
                vipStatus = "已开通";
                break;
            case 1:
                btnJump.setText("立即开通");
                vipStatus = "未开通";
                break;
            case 2:
                btnJump.setText("去续费");
                vipStatus = "已过期";
                break;
            case 3:
                btnJump.setText("更多权益");
                vipStatus = "已开通";
                break;
            default:
                break;
        }
        btnJump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user counts as logged out when there is no login user or the token is empty.
                if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    // page_source is appended to the member URL as a query parameter before
                    // jumping.
                    Uri.Builder uriBuilder = Uri.parse(productMember.getUrl()).buildUpon();
                    uriBuilder.appendQueryParameter("page_source", "商详页");
                    JumpService.jump(uriBuilder.build().toString());
                }

                // The map is copied, so adding option_type does not change the shared properties
                // map.
                HashMap<String, Object> optionValue = new HashMap<>(properties);
                optionValue.put("option_type", "会员");
                TrackEvent.Builder optionBuilder = TrackEvent.track();
                optionBuilder.value(optionValue);
                Tracker.trackAction("commoditydetail_option", optionBuilder.build());

                // Both events are sent whether or not the user was logged in.
                HashMap<String, Object> clickValue = new HashMap<>();
                clickValue.put("page_name", "商详页");
                clickValue.put("vip_status", vipStatus);
                TrackEvent.Builder clickBuilder = TrackEvent.track();
                clickBuilder.value(clickValue);
                Tracker.trackAction("vip_page_click", clickBuilder.build());
            }
        });
    }
}
