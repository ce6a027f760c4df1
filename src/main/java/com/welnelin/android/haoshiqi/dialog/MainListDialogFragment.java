/*
 * Shows a popup listing the coupons of every "coupon" category passed in, drawn over a background
 * image that is stretched as a nine-patch. newInstance stores the category list in the arguments.
 * onViewCreated reads the list back, sizes the frame and the list from the screen density and the
 * coupon count, starts the background bitmap load and binds one row per coupon. A row button sends
 * a signed-out user to the login screen; otherwise it either redeems the coupon through
 * doGetCoupon or follows the coupon's schema. Following a schema dismisses the dialog, and so does
 * a successful redemption. mDialogCoupon and mBgUrl are filled in onViewCreated and read later by
 * the adapter and the image callback.
 */
package com.welnelin.android.haoshiqi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnelin.android.api.ApiResult;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.dialog.ninepatch.Div;
import com.welnelin.android.haoshiqi.dialog.ninepatch.NinePatchChunk;
import com.welnelin.android.haoshiqi.model.DialogCategory;
import com.welnelin.android.haoshiqi.model.DialogCoupon;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.user.LoginQuickActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class MainListDialogFragment extends DialogFragment {

    public MaxHeightRecyclerView recyclerView;
    public ArrayList<DialogCoupon> mDialogCoupon;
    public String mBgUrl;
    public static final String TAG_TYPE = "DialogCategory";

    /**
     * The list is stored as a Serializable argument under TAG_TYPE. The fragment must be created
     * here because onViewCreated reads that argument without a null check.
     */
    public static MainListDialogFragment newInstance(ArrayList<DialogCategory> list) {
        MainListDialogFragment fragment = new MainListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG_TYPE, list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Clears the window background so only the loaded image shows behind the layout.
        // getDialog() is non-null only when the fragment is shown as a dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.main_fragment_list_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<DialogCategory> dialogCategories = (ArrayList<DialogCategory>) getArguments().getSerializable(TAG_TYPE);
        mDialogCoupon = new ArrayList<>();
        // The lists of several "coupon" categories are joined in order, but mBgUrl keeps the image
        // of the last one. With no such category the list is empty and mBgUrl stays null.
        for (DialogCategory dialogCategory : dialogCategories) {
            if ("coupon".equals(dialogCategory.getType())) {
                mDialogCoupon.addAll(dialogCategory.getList());
                mBgUrl = dialogCategory.getImageUrl();
            }
        }
        final MaxHeightFrameLayoutView scalingLayout = view.findViewById(R.id.scalingBg);
        recyclerView = view.findViewById(R.id.rv_bg);
        final ImageView scalingImage = view.findViewById(R.id.scalingImage);

        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int densityDpi = displayMetrics.densityDpi;
        // Sizes are fixed pixel values for a 320 dpi design, scaled with integer math. At 480 dpi:
        // sideMargin = 66*480/320 = 99, sHeight = 1158, sWidth = 1017, sHeadHeight = 459 and
        // sFootHeight = 144.
        final int sideMargin = 66 * densityDpi / 320;
        final int sHeight = 772 * densityDpi / 320;//背景总高
        final int sWidth = 678 * densityDpi / 320;
        final int sHeadHeight = 306 * densityDpi / 320;//头部高度
        final int sFootHeight = 96 * densityDpi / 320; //底部close按钮的高度
        // The frame is capped at the header plus one 66 dp row per coupon, never beyond sHeight,
        // plus the footer. At 480 dpi with a 198 px row and 3 coupons: min(1158, 594 + 459) + 144
        // = 1197.
        scalingLayout.setMaxHeight(Math.min(sHeight, DipUtil.dipToPx(getContext(), 66.0F) * mDialogCoupon.size() + sHeadHeight) + sFootHeight);
        // The list gets the room between header and footer, or less when the rows need less. With
        // the numbers above, min(1158 - 459 - 144, 594) = 555, so the third row scrolls.
        recyclerView.setMaxHeight(Math.min(sHeight - sHeadHeight - sFootHeight, DipUtil.dipToPx(getContext(), 66.0F) * mDialogCoupon.size()));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        // The top margin pushes the list below the header part of the background, and the side
        // margins keep it within the image's sides.
        layoutParams.setMargins(sideMargin, sHeadHeight, sideMargin, 0);
        recyclerView.setLayoutParams(layoutParams);
        RequestBuilder<Bitmap> builder = Glide.with(this).asBitmap();
        builder.load(mBgUrl);
        // The listener is the only consumer of the bitmap. onLoadFailed returns false so Glide
        // handles the failure normally, and no background is set.
        builder.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // The load is asynchronous, so the fragment may be detached or the activity
                // finishing when the bitmap arrives; in that case the bitmap is dropped. Returning
                // true marks the resource as handled.
                if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
                    NinePatchChunk patchChunk = new NinePatchChunk();
                    // The chunk uses the same scaled pixel values as the layout. Its vertical div
                    // runs from sHeadHeight to sHeight - sFootHeight, the band between the header
                    // and the close button, and its padding reserves the header and footer
                    // heights.
                    patchChunk.colors = new int[]{0, 1, 0, 1, 0, 1};
                    patchChunk.padding = new Rect(0, sHeadHeight, 0, sFootHeight);//padding
                    patchChunk.yDivs = new ArrayList<>();
                    patchChunk.yDivs.add(new Div(sHeadHeight, sHeight - sFootHeight));
                    patchChunk.xDivs = new ArrayList<>();
                    patchChunk.xDivs.add(new Div(2, sWidth));
                    // Each drawable gets a name built from the current time in milliseconds.
                    final NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(getContext().getResources(), resource, patchChunk.toBytes(), patchChunk.padding, "NinePatchChunk" + System.currentTimeMillis());
                    // setBackground is posted to the image view's message queue rather than called
                    // inside the Glide callback.
                    scalingImage.post(new Runnable() {
                        @Override
                        public void run() {
                            scalingImage.setBackground(ninePatchDrawable);
                        }
                    });
                }
                return true;
            }
        });
        // override makes the decoded bitmap exactly sWidth by sHeight, so the chunk's pixel
        // coordinates line up with the bitmap. submit starts the load without a view target.
        builder.override(sWidth, sHeight).submit(sWidth, sHeight);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new RecyclerView.Adapter() {

            // Returns true when at least one coupon in the whole list has receive type 1. A null
            // or empty list gives false.
            private boolean needObtainCoupon() {
                if (mDialogCoupon == null || mDialogCoupon.isEmpty()) {
                    return false;
                }
                for (DialogCoupon coupon : mDialogCoupon) {
                    if (coupon.getReceiveType() == 1) {
                        return true;
                    }
                }
                return false;
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.main_item_dialog, viewGroup, false);
                return new ViewHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
                if (viewHolder instanceof ViewHolder) {
                    final DialogCoupon coupon = mDialogCoupon.get(i);
                    ((ViewHolder) viewHolder).tvAmount.setText(new DecimalFormat("#.##").format(coupon.getValue() / 100));
                    ((ViewHolder) viewHolder).tvAtLeast.setText(coupon.getAtLeast());
                    ((ViewHolder) viewHolder).tvAtLeast.setVisibility(TextUtils.isEmpty(coupon.getAtLeast()) ? View.GONE : View.VISIBLE);
                    ((ViewHolder) viewHolder).tvTermOfValidity.setText(coupon.getTermOfValidity());
                    ((ViewHolder) viewHolder).tvTitle.setText(coupon.getTitle());
                    ((ViewHolder) viewHolder).ivBtn.setText("领取");
                    ((ViewHolder) viewHolder).ivBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A missing login user or an empty token opens the quick login screen,
                            // leaves the dialog open and redeems nothing.
                            if (User.getLoginUser() == null || TextUtils.isEmpty(User.getToken())) {
                                Intent intent = new Intent(getContext(), LoginQuickActivity.class);
                                startActivity(intent);
                                return;
                            }
                            // needObtainCoupon checks the whole list, so a single type-1 coupon
                            // makes every row's button redeem instead of jump.
                            if (coupon.getReceiveType() == 1
                                || needObtainCoupon()) {
                                doGetCoupon(coupon);
                            } else {
                                // A coupon without a schema just closes the dialog. dismiss is
                                // wrapped so any exception it throws is printed rather than
                                // propagated out of the click.
                                if (!TextUtils.isEmpty(coupon.getSchema())) {
                                    JumpService.jump(coupon.getSchema());
                                }
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return mDialogCoupon.size();
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Posts the coupon's reward code to /reward/coderedeem, tags the request with this class's
     * simple name, and handles the answer in the listener.
     */
    private void doGetCoupon(final DialogCoupon coupon) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", coupon.getRewardCode());
        ApiManager.post("/reward/coderedeem", params, new ApiResultListener() {
            @Override
            public void onResult(ApiResult result) {
                // The result is ignored only when the fragment is detached and recyclerView is
                // also null. Otherwise it is handled as usual.
                if (isDetached()) {
                    // 页面已关闭
                    if (recyclerView == null) {
                        return;
                    }
                }
                // On success the schema, if present, is opened and the dialog is closed, the same
                // as a row tap that does not redeem.
                if (result.isSuccess()) {
                    if (!TextUtils.isEmpty(coupon.getSchema())) {
                        JumpService.jump(coupon.getSchema());
                    }
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This one error code shows the coupon_get_limit string. Any other failure
                    // shows the server's error message.
                    if (result.errorCode == 9310009) {
                        ToastUtils.makeToast(R.string.coupon_get_limit);
                    } else {
                        ToastUtils.makeToast(result.errorMessage);
                    }
                }
            }
        }, ApiResult.class, MainListDialogFragment.class.getSimpleName());
    }

    /**
     * Looks up the row's views once per inflated item, so onBindViewHolder only sets text,
     * visibility and the click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvAmount;
        public TextView tvTitle;
        public TextView tvTermOfValidity;
        public TextView tvAtLeast;
        public TextView ivBtn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
            tvAtLeast = itemView.findViewById(R.id.tv_coupon_constraint);
            tvTermOfValidity = itemView.findViewById(R.id.tv_time_validity);
            tvTitle = itemView.findViewById(R.id.tv_type);
            ivBtn = itemView.findViewById(R.id.iv_btn);
        }
    }
}
