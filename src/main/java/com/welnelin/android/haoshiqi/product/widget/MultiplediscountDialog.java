/*
 * Shows the promotion breakdown in a dialog anchored to the bottom of the screen, whose content is
 * a vertical RecyclerView filled by MultiplediscountAdapter. The constructor only stores the data.
 * onCreate later sets the content view at half the screen height, binds the views and hands the
 * stored lists and prices to a new adapter, so the fields must be set before the dialog is first
 * shown. onStart then pins the window to the bottom and gives it a popup animation.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.model.ShopReduce;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuyOrderInitInfo;

import java.util.ArrayList;

public class MultiplediscountDialog extends CustomDialog {
    @BindView(R.id.rl_promotion)
    public RecyclerView rlpromotion;
    @BindView(R.id.discount_close)
    public ImageButton discountclose;
    public ArrayList<SkuShopCart> skuShopCarts;
    public ArrayList<BuyOrderInitInfo.SkuItem> skuItems;
    public int mtotaldoubleDiscountPrice;
    public int mShopActivityDiscountPrice;
    public ArrayList<ShopReduce> mShopReduces;
    /**
     * The lists are kept by reference and passed on to the adapter as they are.
     */
    public MultiplediscountDialog(Context context, ArrayList<SkuShopCart> skuShopCarts,
                                  ArrayList<BuyOrderInitInfo.SkuItem> skuItems, int mtotaldoubleDiscountPrice,
                                  int mShopActivityDiscountPrice,ArrayList<ShopReduce> mShopReduces) {
        super(context);
        this.skuShopCarts = skuShopCarts;
        this.skuItems = skuItems;
        this.mtotaldoubleDiscountPrice = mtotaldoubleDiscountPrice;
        this.mShopActivityDiscountPrice = mShopActivityDiscountPrice;
        this.mShopReduces = mShopReduces;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int winHeight = PhoneUtils.getPhoneHeight(getContext());
        int mHeight = winHeight/2;
        int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        View view = getLayoutInflater().inflate(R.layout.layout_multiplediscount_dialog, null);
        // Width fills the parent and height is half the phone height; for example, a height of
        // 1920 gives a dialog 960 tall.
        setContentView(view, new ViewGroup.LayoutParams(mWidth, mHeight));
        // Binding must come after setContentView, because the generated binding looks the views up
        // in the window's decor view.
        ButterKnife.bind(this);
        rlpromotion.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // setHasFixedSize tells RecyclerView that adapter changes do not resize it, which fits the
        // fixed dialog height.
        rlpromotion.setHasFixedSize(true);
        rlpromotion.setAdapter(new MultiplediscountAdapter(getContext(), skuShopCarts, skuItems, mtotaldoubleDiscountPrice,
                mShopActivityDiscountPrice,mShopReduces));
        discountclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Without a window there is nothing to position, so gravity and animation are skipped.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
    }
}
