/*
 * Shows a bottom-anchored dialog, half the screen tall, listing promotion rows built either from
 * product labels or from shopping-cart labels. The constructor picks the source by filling
 * promotions or labelShopCars, and onCreate inflates the layout, binds the list and close button,
 * attaches the adapter, then flattens every label's describe entries into descriptions. The inner
 * adapter reads these dialog fields directly whenever it is asked for rows. Descriptions take
 * precedence over plain labels for the row count and the row text. Cart labels produce identical
 * rows that merge all their text.
 */
package com.welnelin.android.haoshiqi.product.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.ui.view.dialog.CustomDialog;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.Label;
import com.welnelin.android.haoshiqi.model.LabelDesc;
import com.welnelin.android.haoshiqi.shopcar.fullreduceview.FullReduceActivity;
import com.welnelin.android.haoshiqi.shopcar.model.LabelShopCar;
import com.welnelin.android.haoshiqi.shopcar.model.TextDetial;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;
import java.util.List;

public class PromotionDialog extends CustomDialog {
    @BindView(R.id.lv_promotion)
    public ListView lvPromotion;
    @BindView(R.id.dialog_close)
    public ImageButton dialogClose;

    public ArrayList<Label> promotions;

    public ArrayList<LabelShopCar> labelShopCars;

    public int mSkuid;
    public int mMerchantid;
    public List<LabelDesc> descriptions = new ArrayList<>();
    public ArrayList<TextDetial> textDetials;
    public int titleColor;

    /**
     * Variant that also records merchant and SKU ids next to the product labels.
     */
    public PromotionDialog(Context context, ArrayList<Label> promotions, int mMerchantid, int mSkuid) {
        this(context, promotions);
        this.promotions = promotions;
        this.mMerchantid = mMerchantid;
        this.mSkuid = mSkuid;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * A non-zero titleColor replaces the layout's title colour in every row; 0 keeps the layout
     * colour.
     */
    public PromotionDialog(Context context, ArrayList<Label> promotions, int titleColor) {
        this(context, promotions);
        this.titleColor = titleColor;
    }


    public PromotionDialog(Context context, ArrayList<Label> promotions) {
        super(context);
        this.promotions = promotions;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The String argument only gives this constructor a signature distinct from the two-argument
     * one, since both list types erase to ArrayList.
     */
    public PromotionDialog(Context context, ArrayList<LabelShopCar> labelShopCars, String style) {
        super(context);
        this.labelShopCars = labelShopCars;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Half the reported screen height, e.g. 1920 px gives a 960 px tall list area.
        int height = PhoneUtils.getPhoneHeight(getContext()) / 2;
        View view = getLayoutInflater().inflate(R.layout.layout_promotion_list, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setContentView(view, params);
        // Binding runs after setContentView so the list and close button can be found inside the
        // dialog window.
        ButterKnife.bind(this);
        ProMotionAdapter adapter = new ProMotionAdapter();
        lvPromotion.setAdapter(adapter);
        lvPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only reports an analytics event with an empty argument; it does not
                // navigate.
                UMengEventUtils.detailPromotionItemClick("");
            }
        });
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionDialog.this.dismiss();
            }
        });
        // Each label's describe list is appended in order, and null lists are skipped, e.g. labels
        // with 2 and null entries yield 2 descriptions. Repeated onCreate calls would append
        // again.
        if (promotions != null) {
            for (Label label : promotions) {
                if (label.describe != null) {
                    descriptions.addAll(label.describe);
                }

            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        // Anchors the window to the bottom of the screen and applies the popup slide animation on
        // each start.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.PopupAnimation);
    }

    public class ProMotionAdapter extends BaseAdapter {

        private ProMotionAdapter() {
        }

        /**
         * Row count priority is descriptions, then labels, then cart labels. For example, 3 labels
         * with 5 descriptions give 5 rows, and 3 labels with no descriptions give 3.
         */
        @Override
        public int getCount() {
            if (promotions != null) {
                if (descriptions.size() == 0) {
                    return promotions.size();
                } else {
                    return descriptions.size();
                }
            } else if (labelShopCars != null) {
                return labelShopCars.size();
            }
            return 0;
        }

        /**
         * No item objects or ids are exposed; the click listener ignores them.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call; convertView is not reused.
            convertView = getLayoutInflater().inflate(R.layout.dialog_item_promotion, parent, false);
            TextView btnGoFullReduce = convertView.findViewById(R.id.btn_gofullreduce);
            TextView tvTitle = convertView.findViewById(R.id.tv_title);
            if (titleColor != 0) {
                tvTitle.setTextColor(titleColor);
            }
            TextView tvValue = convertView.findViewById(R.id.tv_value);

            if (promotions != null) {
                // When descriptions drive the count, the position can exceed the label list, so
                // out-of-range rows get no label.
                final Label label = position < promotions.size() ? promotions.get(position) : null;
                if (label != null) {
                    // Only a label titled with the full-reduction text shows the jump button.
                    // Every other row hides it, because visibility is set in both branches.
                    if ("满减".equals(label.title)) {
                        btnGoFullReduce.setVisibility(View.VISIBLE);
                        btnGoFullReduce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty link opens the full-reduction screen and closes the
                                // dialog. Any other link, including null, is passed to
                                // JumpService.
                                if ("".equals(label.link)) {
                                    Intent intent = new Intent(getContext(), FullReduceActivity.class);
                                    getContext().startActivity(intent);
                                    PromotionDialog.this.dismiss();
                                } else {
                                    JumpService.jump(label.link);
                                }
                            }
                        });

                    } else {
                        btnGoFullReduce.setVisibility(View.GONE);
                    }

                    tvTitle.setText(label.title);
                    tvValue.setText(label.text);
                }
            }
            // Description text overwrites the title and value just set from the label at the same
            // position.
            if (descriptions.size() != 0) {
                LabelDesc labelDesc = descriptions.get(position);
                if (labelDesc != null) {
                    tvTitle.setText(labelDesc.title);
                    tvValue.setText(labelDesc.value);
                }
            }
            // Every cart row gets the same text: all cars' pairs joined together, with the title
            // of the last car. For example, pairs (a,b) and (c,d) become "ab， cd".
            if (labelShopCars != null) {

                StringBuilder value = new StringBuilder();
                for (LabelShopCar car : labelShopCars) {
                    ArrayList<TextDetial> text = car.text;
                    for (TextDetial textDetial : text) {
                        value.append(textDetial.first).append(textDetial.second).append("， ");
                    }
                    tvTitle.setText(car.title);
                }
                // Drops the final two-character separator (full-width comma plus space). An empty
                // builder is left untouched.
                if (value.length() > 1) {
                    value.setLength(value.length() - 2);
                }
                tvValue.setText(value);
            }

            return convertView;
        }
    }

}
