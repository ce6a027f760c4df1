/*
 * Shows the user dashboard tab. Either a signed-out panel with login and register buttons, or a
 * signed-in scroll view with avatar, name, favorite counts, order-status badges and links to other
 * screens. checkUser picks the panel depending on whether User.getLoginUser() returns a user. The
 * signed-in panel is always drawn from the locally cached UserProfile and User, never directly
 * from a server response. onResume starts a profile request when a user and token exist and then
 * redraws at once from the cache. When the response arrives, the callback saves the new data
 * locally and redraws again. Views are bound in onCreateView before onViewCreate uses them and are
 * released in onDestroyView.
 */
package com.welnelin.android.haoshiqi.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.about.AboutActivity;
import com.welnelin.android.haoshiqi.about.SettingActivity;
import com.welnelin.android.haoshiqi.about.UserAgreementActivity;
import com.welnelin.android.haoshiqi.about.FeedbackActivity;
import com.welnelin.android.haoshiqi.apirequest.UserProfileRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.collect.CollectListActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.model.UserProfile;
import com.welnelin.android.haoshiqi.order.OrderAllListActivity;
import com.welnelin.android.haoshiqi.order.OrderFeedbackListActivity;
import com.welnelin.android.haoshiqi.order.OrderToCommentActivity;
import com.welnelin.android.haoshiqi.order.OrderToPayListActivity;
import com.welnelin.android.haoshiqi.order.OrderToReceiveActivity;
import com.welnelin.android.haoshiqi.user.widget.BadgeView;

public class UserDashboradFragment extends BaseFragment {
    /**
     * Request code shared by the login and register screens. onActivityResult uses it to tell
     * their results apart from the account screen's REQUEST_CODE_ACCOUNT (18).
     */
    public static final int USER_REQUEST_CODE = 17;
    private static final int REQUEST_CODE_ACCOUNT = 18;
    @BindView(R.id.layout_back)
    RelativeLayout layoutBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_menu)
    RelativeLayout layoutMenu;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.img_head_default)
    ImageView imgHeadDefault;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.layout_no_user)
    RelativeLayout layoutNoUser;
    @BindView(R.id.layout_user)
    ScrollView layoutUser;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.layout_head)
    FrameLayout layoutHead;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_attention_item_count)
    TextView tvAttentionItemCount;
    @BindView(R.id.layout_attention_item)
    RelativeLayout layoutAttentionItem;
    @BindView(R.id.tv_attention_shop_count)
    TextView tvAttentionShopCount;
    @BindView(R.id.layout_attention_shop)
    RelativeLayout layoutAttentionShop;
    @BindView(R.id.tv_attention_item_footprint)
    TextView tvAttentionItemFootprint;
    @BindView(R.id.layout_attention_footprint)
    RelativeLayout layoutAttentionFootprint;
    @BindView(R.id.layout_favorite)
    LinearLayout layoutFavorite;
    @BindView(R.id.layout_orders)
    LinearLayout layoutOrders;
    @BindView(R.id.view_to_pay)
    BadgeView viewToPay;
    @BindView(R.id.view_to_receive)
    BadgeView viewToReceive;
    @BindView(R.id.view_to_comment)
    BadgeView viewToComment;
    @BindView(R.id.view_to_reject)
    BadgeView viewToReject;
    @BindView(R.id.layout_order_types)
    LinearLayout layoutOrderTypes;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_rule)
    TextView tvRule;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    @BindView(R.id.layout_user_profile)
    FrameLayout layoutUserProfile;
    @BindView(R.id.tv_collect_count)
    TextView tvCollectCount;
    @BindView(R.id.layout_collect)
    LinearLayout layoutCollect;
    /**
     * The most recent profile request. getUserProfile replaces it on each refresh and first calls
     * cancelRequest on the old one, and whenDestroy cancels it too.
     */
    private UserProfileRequest userProfileRequest;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        // Binding has to happen here, before onViewCreate, because onViewCreate and checkUser read
        // the bound fields straight away. The returned Unbinder is kept so onDestroyView can
        // release the views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        // Hides the back button. The menu slot on the right is turned into a settings entry with
        // an icon.
        layoutBack.setVisibility(View.GONE);
        tvTitle.setText(R.string.user_dash_board);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_setting);
        // setCompoundDrawables draws a drawable using its current bounds, so the bounds are set to
        // the icon's minimum size first. Without this step the icon would have no size to draw at.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvMenu.setCompoundDrawables(drawable, null, null, null);
        layoutMenu.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });
        // Picks the signed-in or signed-out panel for the first display. onResume calls checkUser
        // again each time the fragment resumes.
        checkUser();
    }

    /**
     * Chooses the panel from the logged-in user alone, and shows exactly one of the two. Each call
     * re-registers that panel's click listeners. setOnClickListener replaces any previous listener
     * instead of adding another.
     */
    private void checkUser() {
        User user = User.getLoginUser();
        if (user == null) {
            layoutNoUser.setVisibility(View.VISIBLE);
            layoutUser.setVisibility(View.GONE);
            initWithoutUser();
        } else {
            layoutNoUser.setVisibility(View.GONE);
            layoutUser.setVisibility(View.VISIBLE);
            initWithUser();
        }
    }

    /**
     * Both buttons start their screens for a result with USER_REQUEST_CODE. A successful login or
     * registration therefore comes back through onActivityResult, which redraws the dashboard.
     */
    private void initWithoutUser() {
        btnRegister.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });
        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, USER_REQUEST_CODE);
            }
        });
    }

    /**
     * Registers every signed-in listener and then fills the profile views. This method runs from
     * checkUser and also from the network success callback, so listeners are set again on every
     * refresh.
     */
    private void initWithUser() {
        layoutUserProfile.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), AccountActivity.class);
                // A result from the account screen only redraws the avatar and name (see
                // onActivityResult). It does not switch panels.
                startActivityForResult(intent, REQUEST_CODE_ACCOUNT);
            }
        });
        layoutCollect.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), CollectListActivity.class);
                startActivity(intent);
            }
        });
        layoutAttentionItem.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {

            }
        });
        layoutAttentionShop.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {

            }
        });
        layoutAttentionFootprint.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {

            }
        });
        layoutOrders.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), OrderAllListActivity.class);
                startActivity(intent);
            }
        });
        viewToPay.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), OrderToPayListActivity.class);
                startActivity(intent);
            }
        });
        viewToComment.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), OrderToCommentActivity.class);
                startActivity(intent);
            }
        });
        viewToReceive.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), OrderToReceiveActivity.class);
                startActivity(intent);
            }
        });
        viewToReject.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), OrderFeedbackListActivity.class);
                startActivity(intent);
            }
        });
        tvFeedback.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
            }
        });
        tvAbout.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
            }
        });
        tvRule.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                Intent intent = new Intent(getActivity(), UserAgreementActivity.class);
                startActivity(intent);
            }
        });
        initUserProfile();
    }

    /**
     * Reads only local storage. If no profile is cached, the count and badge views keep whatever
     * they last showed, but the avatar and name are still set.
     */
    private void initUserProfile() {
        UserProfile userProfile = UserProfile.getLocalProfile();
        User localUser = User.getLoginUser();
        if (userProfile != null) {
            tvAttentionItemCount.setText(String.valueOf(userProfile.favoriteItemCount));
            tvAttentionShopCount.setText(String.valueOf(userProfile.favoriteShopCount));
            // The collect badge is blank for zero or negative counts. For example,
            // favoriteItemCount 0 shows "" here but "0" in tvAttentionItemCount, while 3 shows "3"
            // in both.
            if (userProfile.favoriteItemCount > 0) {
                tvCollectCount.setText(String.valueOf(userProfile.favoriteItemCount));
            } else {
                tvCollectCount.setText("");
            }
            // The footprint count is always shown as "0". No profile field feeds it.
            tvAttentionItemFootprint.setText("0");
            // The four order counts are passed to the badges unchanged. Any zero or overflow
            // display is decided inside BadgeView.
            viewToPay.setMsg(userProfile.toPayCount);
            viewToReceive.setMsg(userProfile.toReceiveCount);
            viewToComment.setMsg(userProfile.toCommentCount);
            viewToReject.setMsg(userProfile.toRejectCount);

        }
        initUser(localUser);
    }


    /**
     * Expects a non-null user and reads its fields directly. An empty or null avatarUrl falls back
     * to the bundled user_head image; any other value is loaded as a circular image.
     */
    private void initUser(User localUser) {
        if (!TextUtils.isEmpty(localUser.avatarUrl)) {
            ImageUtils.getInstance().displayImage(imgHead, localUser.avatarUrl, ImageUtils.DisplayType.CIRCLE);
        } else {
            imgHead.setImageResource(R.drawable.user_head);
        }
        tvName.setText(localUser.userName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches only when there is both a logged-in user and a non-empty token. checkUser then
        // runs right away with cached data, so the screen shows stale values until the response
        // triggers another redraw.
        if (User.getLoginUser() != null && !TextUtils.isEmpty(User.getToken())) {
            getUserProfile();
        }
        checkUser();
    }

    private void getUserProfile() {
        if (userProfileRequest != null) {
            userProfileRequest.cancelRequest();
        }
        userProfileRequest = new UserProfileRequest(new DataCallback<Envelope<UserProfile>>() {
            @Override
            public void onSuccess(Envelope<UserProfile> data) {
                // The profile is saved first and the user second, and only then is initWithUser
                // called. The redraw reads from local storage, so reversing this order would show
                // the old data.
                if (data.isSuccess(true)) {
                    UserProfile profile = data.data;
                    profile.saveToLocal();
                    User user = profile.user;
                    // If the response carries no user, the previously saved user stays in place
                    // and its name and avatar are shown.
                    if (user != null) {
                        user.saveUser();
                    }
                    initWithUser();
                } else {
                    // An error toast appears only when there is no cached profile. With cached
                    // data, failures are silent and the older values stay on screen.
                    if (UserProfile.getLocalProfile() == null) {
                        ToastUtils.makeToast(data.getErrorMsg());
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (UserProfile.getLocalProfile() == null) {
                    ToastUtils.makeToast(errMsg);
                }
            }
        });
        userProfileRequest.setTarget(this);
        // Starts the request. The callback above handles both outcomes.
        userProfileRequest.doRequest(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            // After login or registration, initUser draws the name and avatar. checkUser then
            // switches to the signed-in panel, which calls initUser again through initWithUser.
            if (requestCode == USER_REQUEST_CODE) {
                initUser(User.getLoginUser());
                checkUser();
            }
            // After the account screen, only the avatar and name are redrawn. Counts and listeners
            // are left as they are.
            if (requestCode == REQUEST_CODE_ACCOUNT) {
                initUser(User.getLoginUser());
            }
        }
    }

    @Override
    public void whenDestroy() {
        if (userProfileRequest != null) {
            userProfileRequest.cancelRequest();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView. The view fields are null from here on.
        unbinder.unbind();
    }
}
