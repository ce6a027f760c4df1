/*
 * Shows the sharing screen for a coupon activity: a title, a subtitle, a description and one
 * tappable row per share channel. On post-create, a non-empty activity id in the intent triggers a
 * server fetch of the coupon activity. Without an id, the screen reads a parcelable CouponActivity
 * from the intent instead. Both paths end in initWithShare, which sets the title and builds the
 * rows. The couponActivity field is the shared state: a fetched value is stored there first, so
 * the intent fallback is used only when the field is still null. A network error or a non-success
 * envelope closes the screen.
 */
package com.welnelin.android.haoshiqi.user.discount;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.ShareInfoRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.CouponActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ShareModel;
import com.welnelin.android.haoshiqi.model.UserAction;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.product.batch.DWDShareUtils;

import java.util.ArrayList;

public class DiscountShareActivity extends BaseTitleActivity {
    /**
     * Intent extra key for the activity id; a non-empty value makes the screen fetch its data from
     * the server.
     */
    public static final String ACTIVITY_ID_TAG = "activityIdTag";
    /**
     * Intent extra key for a parcelable CouponActivity, used when no fetched data is present.
     */
    public static final String ACTIVITY_TAG = "couponActivityTag";
    @BindView(R.id.layout_share)
    public LinearLayout layoutShare;
    @BindView(R.id.tv_share_title)
    public TextView tvShareTitle;
    @BindView(R.id.tv_dec)
    public TextView tvDec;
    public CouponActivity couponActivity;
    public String activityId;
    public ShareInfoRequest shareInfoRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_discount_share);
        // Must follow setContentView, since binding looks up the views in the inflated layout;
        // initWithShare and createShareView use the bound fields.
        ButterKnife.bind(this);

    }

    @Override
    public void onPostCreate() {
        activityId = getIntent().getStringExtra(ACTIVITY_ID_TAG);
        // TextUtils.isEmpty is true for both null and "", so a missing extra skips the network and
        // goes straight to the intent data.
        if (!TextUtils.isEmpty(activityId)) {
            doRequest();
        } else {
            initWithShare();
        }
    }

    /**
     * Clears layoutShare first so that repeated calls do not duplicate rows. A 1px divider goes
     * between rows but not after the last, so three share models give five children: row, line,
     * row, line, row.
     */
    private void createShareView() {
        layoutShare.removeAllViews();
        ArrayList<ShareModel> shareModels = couponActivity.getShareModels();
        for (int i = 0; i < shareModels.size(); i++) {
            // Declared final so that each anonymous click listener captures its own iteration's
            // model.
            final ShareModel shareModel = shareModels.get(i);
            // Inflated without a parent, so the XML layout params of the item root are dropped and
            // addView supplies default params.
            View shareView = getLayoutInflater().inflate(R.layout.item_discount_share, null);
            ImageView imgIcon = shareView.findViewById(R.id.img_icon);
            TextView tvAction = shareView.findViewById(R.id.tv_action);
            imgIcon.setImageResource(shareModel.imgResId);
            tvAction.setText(shareModel.name);
            shareView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    DWDShareUtils.shareTo(shareModel);
                }
            });
            layoutShare.addView(shareView);
            if (i != shareModels.size() - 1) {
                layoutShare.addView(createLine());
            }
        }

    }

    /**
     * On success the result is stored in couponActivity before initWithShare runs, so the intent
     * extra is not consulted. A non-success envelope toasts the server's message and finishes; a
     * network error finishes silently.
     */
    private void doRequest(){
        shareInfoRequest = new ShareInfoRequest(new DataCallback<Envelope<CouponActivity>>() {
            @Override
            public void onError(int errorCode, String errMsg) {
                finish();
            }

            @Override
            public void onSuccess(Envelope<CouponActivity> result) {
                if(result.isSuccess()){
                    couponActivity = result.data;
                    initWithShare();
                }else{
                    ToastUtils.makeToast(result.getErrorMsg());
                    finish();
                }
            }
        });
        // The id must be set before doRequest sends the request.
        shareInfoRequest.setActivityId(activityId);
        shareInfoRequest.doRequest(this);
    }

    /**
     * If neither the fetch nor the intent yields a CouponActivity, the title is still set, but the
     * texts stay unfilled and no share rows are built.
     */
    private void initWithShare(){
        UserProfile userProfile = UserProfile.getLocalProfile();
        String titleStr = null;
        // The title comes from the local profile's action entry under the key "MyCouon" when that
        // entry exists and has a non-empty tip; otherwise the default invite string is used.
        if(userProfile != null){
            UserAction userAction = userProfile.getTargetActivity("MyCouon");
            if(userAction != null){
                titleStr = userAction.activityTip;
            }
        }
        if(TextUtils.isEmpty(titleStr)){
            setTitle(R.string.invite_friend);
        }else{
            setTitle(titleStr);
        }
        // Fetched data takes precedence; the intent extra is read only when nothing was stored by
        // doRequest.
        if(couponActivity == null)
            couponActivity = getIntent().getParcelableExtra(ACTIVITY_TAG);
        if(couponActivity != null){
            tvShareTitle.setText(couponActivity.subTitle);
            tvDec.setText(couponActivity.desc);
            createShareView();
        }
    }

    @Override
    public void whenDestroy() {

    }

    /**
     * Builds a divider that is full width and 1 pixel high, since LayoutParams sizes are in
     * pixels.
     */
    private View createLine() {
        View view = new View(layoutShare.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.line_divider_light));
        view.setLayoutParams(params);
        return view;
    }
}
