/*
 * A drawer menu page on the product screen for choosing a SKU's attribute values and quantity and
 * adding it to the cart. The SkuInfoDetail comes from the arguments in onViewCreate, or later from
 * setSkuInfoDetail. processSkuUI then binds the count buttons, image, SKU number, price and stock
 * text, and rebuilds one row of option chips per attribute. hashMap maps each attribute name to
 * its chips so a tap can restyle the chips beside it. Count changes, add-to-cart taps and
 * attribute picks are forwarded to the host ProductInfoActivity.
 */
package com.welnelin.android.haoshiqi.product.attr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.MenuFragment;
import com.welnelin.android.haoshiqi.model.SkuAttr;
import com.welnelin.android.haoshiqi.model.SkuAttrOption;
import com.welnelin.android.haoshiqi.model.SkuAttrOptionItem;
import com.welnelin.android.haoshiqi.model.SkuInfoDetail;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AttrOptionMenu extends MenuFragment {

    private ProductInfoActivity productInfoActivity;
    /**
     * Argument key for the Parcelable SkuInfoDetail.
     */
    private static final String SKUINFO_DETAIL_TAG = "skuInfoDetailTag";

    Button btnAddToShopcart;

    TextView tvPrice;

    TextView tvSkuNumber;

    TextView tvLeft;

    LinearLayout layoutSelect;

    TextView tvReduce;

    TextView tvCount;

    TextView tvPlus;

    private ImageView imgIcon;
    /**
     * Attribute name to the option chips in that attribute's row. It is rebuilt on each
     * generateAttrUi.
     */
    private HashMap<String,ArrayList<TextView>> hashMap;

    private SkuInfoDetail skuInfoDetail;
    /**
     * Starts true, and disableBuy turns it off for good. It is read only when the add-to-cart
     * button is tapped, so it also affects listeners bound earlier.
     */
    private boolean isBuyEnable = true;

    public static AttrOptionMenu newInstance(SkuInfoDetail skuInfoDetail) {
        AttrOptionMenu attrOptionMenu = new AttrOptionMenu();
        Bundle bundle = new Bundle();
        bundle.putParcelable(SKUINFO_DETAIL_TAG, skuInfoDetail);
        attrOptionMenu.setArguments(bundle);
        return attrOptionMenu;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses getActivity() and requires the host to be a ProductInfoActivity. All the callbacks
        // in this menu go through this reference.
        productInfoActivity = (ProductInfoActivity)getActivity();
    }

    @Override
    public int getContentId() {
        return R.layout.fragment_sku_attr;
    }

    /**
     * The views must be looked up before processSkuUI, because it skips all its work while
     * btnAddToShopcart is still null.
     */
    @Override
    public void onViewCreate(Bundle savedInstanceState) {
        super.onViewCreate(savedInstanceState);
        tvPrice = findViewById(R.id.tv_price);
        tvSkuNumber = findViewById(R.id.tv_sku_number);
        tvLeft = findViewById(R.id.tv_left);
        layoutSelect = findViewById(R.id.layout_select);
        tvReduce = findViewById(R.id.tv_reduce);
        tvCount = findViewById(R.id.tv_count);
        tvPlus = findViewById(R.id.tv_plus);
        btnAddToShopcart = findViewById(R.id.btn_add_to_shopcart);
        imgIcon = findViewById(R.id.img_icon);
        setTitle("选择");
        // This read replaces any SkuInfoDetail set earlier through setSkuInfoDetail.
        skuInfoDetail = getArguments().getParcelable(SKUINFO_DETAIL_TAG);
        processSkuUI();
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Drawer open takes focus away from the product page, and drawer close gives it back.
        productInfoActivity.onSliddingFocusChanged(false);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        productInfoActivity.onSliddingFocusChanged(true);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * If this is called before the view exists, processSkuUI does nothing because the buttons are
     * null, and onViewCreate later reassigns the field from the arguments.
     */
    public void setSkuInfoDetail(SkuInfoDetail skuInfoDetail) {
        this.skuInfoDetail = skuInfoDetail;
        processSkuUI();
    }

    public void disableBuy() {
        isBuyEnable = false;
    }

    private void processSkuUI() {
        // Both the data and the views must exist. Each call replaces the click listeners and
        // rebuilds the attribute rows.
        if (skuInfoDetail != null && btnAddToShopcart != null) {
            btnAddToShopcart.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // The analytics event is logged on every tap, even when buying is disabled.
                    UMengEventUtils.detailSkuAddToCart();
                    if(isBuyEnable){
                        productInfoActivity.doAddToShopCart();
                    }
                }
            });
            tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
            // Minus calls reduceCount with no check in this class, while plus first asks
            // isCanAddToShop and ignores the tap when it returns false.
            tvReduce.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    skuInfoDetail.reduceCount();
                    onCountChanged();
                }
            });
            tvPlus.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View view) {
                    if (skuInfoDetail.isCanAddToShop()) {
                        skuInfoDetail.addCount();
                        onCountChanged();
                    }
                }
            });
            ImageUtils.getInstance().displayImage(imgIcon, skuInfoDetail.thumbnail);
            tvSkuNumber.setText(ResourceUtils.getResString(R.string.sku_number_format, skuInfoDetail.skuId));
            processChangeMsg(skuInfoDetail);
            generateAttrUi();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeMenu();
    }

    /**
     * The activity is told about the new count first, then the label is refreshed from getCount().
     */
    private void onCountChanged() {
        productInfoActivity.onCountChanged(skuInfoDetail.count);
        tvCount.setText(String.valueOf(skuInfoDetail.getCount()));
    }



    // 产生选择属性UI
    private void generateAttrUi() {
        // For each option group, the current value is the first skuAttrList entry with the same
        // name, or null if there is none, which leaves no chip selected. For example, options
        // Color{red, blue} and attrs [Color=red] mark the red chip as selected.
        ArrayList<SkuAttrOption> skuAttrOptionList = skuInfoDetail.skuAttrOptionList;
        ArrayList<SkuAttr> skuAttrs = skuInfoDetail.skuAttrList;
        // Clearing the rows and the map first stops a rebuild from duplicating rows or keeping old
        // chips.
        layoutSelect.removeAllViews();
        hashMap = new HashMap<>();
        for (int i = 0; i < skuAttrOptionList.size(); i++) {
            SkuAttrOption attrOption = skuAttrOptionList.get(i);
            // 如果是已经选择的项目
            String selectValue = null;
            for (int j = 0;j < skuAttrs.size();j++) {
                if (attrOption.name.equals(skuAttrs.get(j).name)) {
                    selectValue = skuAttrs.get(j).value;
                    break;
                }
            }
            ArrayList<TextView> textViewArrayList = new ArrayList<TextView>();
            // The list is registered before createSingeAttr because that method fills it through
            // hashMap.get(name). If two groups share a name, the later put replaces the earlier
            // list.
            hashMap.put(attrOption.name, textViewArrayList);
            layoutSelect.addView(createSingeAttr(attrOption, selectValue));
        }

    }

    /**
     * Each chip is added with wrap-content size and a bottom margin of half the vertical margin,
     * and one params object is shared by every chip in the row. A null selectValue makes the
     * equals test false, so no chip is selected.
     */
    private View createSingeAttr(SkuAttrOption skuAttrOption, String selectValue) {
        View view = productInfoActivity.getLayoutInflater().inflate(R.layout.item_attr_option, null);
        TextView textView = view.findViewById(R.id.tv_tag);
        textView.setText(skuAttrOption.getShowName());
        LinearLayout layoutSelect = view.findViewById(R.id.layout_select);
        int dimen = ResourceUtils.getDimen(R.dimen.activity_vertical_margin_half);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,dimen);
        ArrayList<SkuAttrOptionItem> skuAttrOptionItemList = skuAttrOption.items;
        for (int i = 0;i < skuAttrOptionItemList.size();i++) {
            SkuAttrOptionItem skuAttrOptionItem = skuAttrOptionItemList.get(i);
            boolean isSelected = false;
            if (skuAttrOptionItem.value.equals(selectValue)) {
                isSelected = true;
            }
            TextView textValue = createOptionText(skuAttrOption.name, skuAttrOptionItem, isSelected);
            hashMap.get(skuAttrOption.name).add(textValue);
            layoutSelect.addView(textValue, layoutParams);
        }

        return view;
    }

    /**
     * A selected chip gets a red background and others get gray, and a skuId of 0 or less
     * overrides either with the disabled style. Only enabled, unselected chips get a listener, so
     * tapping the selected chip or a disabled chip does nothing. The tag holds the item so the
     * click handler can read each chip's skuId.
     */
    private TextView createOptionText(String skuOptionName, final SkuAttrOptionItem skuAttrOptionItem, boolean isSelected) {
        final TextView textValue = (TextView)productInfoActivity.getLayoutInflater().inflate(R.layout.item_attr_option_text, null);
        textValue.setText(skuAttrOptionItem.value);
        final int padingTop = ResourceUtils.getDimen(R.dimen.activity_vertical_margin_half);
        final int padingRight = ResourceUtils.getDimen(R.dimen.activity_vertical_margin);
        final String key = skuOptionName;
        if (isSelected) {
            textValue.setBackgroundResource(R.drawable.rect_red);
        } else {
            textValue.setBackgroundResource(R.drawable.rect_gray);
        }
        boolean isExist = skuAttrOptionItem.skuId > 0;
        if (!isExist) {
            textValue.setBackgroundResource(R.drawable.rect_gray_disable);
        }
        // Padding is set after the background because setBackgroundResource can replace padding
        // with the drawable's own. For the same reason the click handler sets it again after
        // restyling.
        textValue.setPadding(padingRight, padingTop, padingRight, padingTop);
        textValue.setTag(skuAttrOptionItem);
        if (isExist && !isSelected) {
            textValue.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Chips in this attribute's row are matched by their displayed text, so any
                    // chip whose text equals the tapped value turns red, and disabled chips are
                    // then forced back to the disabled style. After that the activity gets the
                    // tapped item's skuId.
                    ArrayList<TextView> textViewArrayList = hashMap.get(key);
                    for (int i = 0;i < textViewArrayList.size();i++) {
                        TextView textView = textViewArrayList.get(i);
                        if (textView.getText().toString().equals(skuAttrOptionItem.value)) {
                            // 应该重新选值
                            textView.setBackgroundResource(R.drawable.rect_red);
                        } else {
                            textView.setBackgroundResource(R.drawable.rect_gray);
                        }
                        boolean isExist = ((SkuAttrOptionItem)textView.getTag()).skuId > 0;
                        if (!isExist) {
                            textView.setBackgroundResource(R.drawable.rect_gray_disable);
                        }
                        textView.setPadding(padingRight, padingTop, padingRight, padingTop);

                    }
                    productInfoActivity.onAttrSelected(skuAttrOptionItem.skuId);
                }
            });
        }
        return textValue;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Public so the activity can refresh price and stock, and it is skipped while tvPrice is null
     * before the view exists. The red color for expired stock is never reset here, so it stays red
     * for the life of this view.
     */
    public void processChangeMsg(SkuInfoDetail skuInfoDetail) {
        if (skuInfoDetail!= null && tvPrice != null) {
            double price = skuInfoDetail.getRealPrice();
            tvPrice.setText(skuInfoDetail.getRealShowPrice(price));
            tvLeft.setText(skuInfoDetail.getShowLeft());
            if (skuInfoDetail.isExpired()) {
                tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));
            }

        }
    }

}
