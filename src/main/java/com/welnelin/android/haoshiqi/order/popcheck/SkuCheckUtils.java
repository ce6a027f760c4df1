/*
 * Shows the same check layout in a CustomDialog anchored to the bottom of the screen, with height
 * fixed at two thirds of the screen. It maps each error type to the same actions as the popup,
 * with different titles and button texts for the out-of-shelf cases. checkContextState guards
 * against showing on a null context or a finishing activity. The buttons dismiss the dialog at
 * once and then call the listener.
 */
package com.welnelin.android.haoshiqi.order.popcheck;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.SkuShopCart;

import java.util.ArrayList;

public class SkuCheckUtils {
    /**
     * Returns false for a null context or an Activity that is finishing. Any non-Activity context
     * passes.
     */
    public static boolean checkContextState(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            return !((Activity) context).isFinishing();
        } else {
            return true;
        }
    }


    public static void showCheckDialog(final Context context, SkuCheckPopWindow.ErrorType errorType, ArrayList<SkuShopCart> skuShopCartList, String provinceName, final SkuCheckPopWindow.OnActionListener onActionListener) {
        // An unusable context is skipped silently, and no listener callback is made.
        if (!checkContextState(context)) {
            return;
        }
        final CustomDialog dialog = new CustomDialog(context);
        // Closing by an outside tap calls no listener method.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.pop_order_check, null);
        // Uses the same two-thirds calculation as the popup; for example, 1920 px gives 1280 px.
        int layoutHeight = (PhoneUtils.getPhoneHeight(context) * 2) / 3 ;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
        // 1 is the value of Window.FEATURE_NO_TITLE. Features must be requested before
        // setContentView, or Android throws an exception.
        dialog.requestWindowFeature(1);
        dialog.setContentView(view, layoutParams);
        dialog.show();
        // These lookups go through the dialog, which finds them in the content view set above.
        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        ListView lvSkus = dialog.findViewById(R.id.lv_skus);
        TextView tvChange = dialog.findViewById(R.id.tv_change);
        TextView tvRemove = dialog.findViewById(R.id.tv_remove);

        View line = dialog.findViewById(R.id.line);
        View line1 = dialog.findViewById(R.id.line1);
        // Divider colors are set explicitly here, unlike in the popup.
        ViewUtils.forceSetBackgroundColor(line, R.color.line_divider);
        ViewUtils.forceSetBackgroundColor(line1, R.color.line_divider);
        // As in the popup, a null errorType throws here. The _ALL cases hide the remove button,
        // and the DELIVERY cases keep the layout's default button texts.
        switch (errorType){
            case OUT_SHELF:
                tvTitle.setText("部分商品无法购买");
                tvChange.setText("返回");
                tvRemove.setText("移除无法购买");
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        dialog.dismiss();
                        onActionListener.toShopCart();
                    }
                });
                tvRemove.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        dialog.dismiss();
                        onActionListener.removeOutShelf();
                    }
                });
                break;
            case OUT_SHELF_ALL:
                tvTitle.setText("商品无法购买");
                tvChange.setText("返回");
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        dialog.dismiss();
                        onActionListener.toShopCart();
                    }
                });
                tvRemove.setVisibility(View.GONE);
                break;
            case DELIVERY:
                tvTitle.setText("部分商品无法送至" + provinceName);
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        dialog.dismiss();
                        onActionListener.changeAddress();
                    }
                });
                tvRemove.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        dialog.dismiss();
                        onActionListener.removeDelivery();
                    }
                });
                break;
            case DELIVERY_ALL:
                tvTitle.setText("商品无法送至" + provinceName);
                tvRemove.setVisibility(View.GONE);
                tvChange.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        dialog.dismiss();
                        onActionListener.changeAddress();
                    }
                });
                break;
        }
        // Uses the same adapter as the popup, so both show each SKU the same way.
        lvSkus.setAdapter(new SkuCheckAdapter(context, skuShopCartList));
    }

}
