/*
 * Binds a list of group-buy goods into a paged recommendation block on the product detail screen.
 * onBindData trims the list to whole pages of six, or to a single row of three, resizes the
 * ViewPager to fit, and hands the trimmed list to a ReduceViewPageAdapter. It shows the
 * CategoryScrollBar only when there is more than one page. setProperties stores the module names,
 * base tracking map and SKU id that the adapter and the see-more click reuse, so it should run
 * before onBindData and before any click.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ui.list.MultiTypeHolder;
import com.welnelin.android.haoshiqi.common.widget.RecommendHeader;
import com.welnelin.android.haoshiqi.home.widget.CategoryScrollBar;
import com.welnelin.android.haoshiqi.model.GroupBuyGoodsModel;
import com.welnelin.android.haoshiqi.product.ReduceViewPageAdapter;
import com.welnelin.android.haoshiqi.search.similar.SimilarityActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description: 为您推荐
 */
public class ProductReduceHolder extends MultiTypeHolder<ArrayList<GroupBuyGoodsModel>> {

    public CategoryScrollBar scrollBar;
    public ViewPager viewPager;
    public ReduceViewPageAdapter reduceViewPageAdapter;
    public RecommendHeader header;

    public TextView btnMore;
    public String mModuleNameClass1 = "";
    public String mModuleNameClass2 = "";
    public HashMap<String, Object> properties;
    public int mSkuid;

    public ProductReduceHolder(@NonNull View itemView) {
        super(itemView);
        header = itemView.findViewById(R.id.layout_head);
        // The header title is fixed here and the subtitle is emptied, so binding never changes the
        // header.
        header.setTitle("为你推荐", R.color.color_333333, 16);
        header.setSubtitle("", 0, 0, false);
        scrollBar = itemView.findViewById(R.id.scrollbar);
        viewPager = itemView.findViewById(R.id.view_pager);
        btnMore = itemView.findViewById(R.id.btn_see_more);
        // The click reads mSkuid and properties when it fires, so it uses whatever setProperties
        // last stored, not the values present at construction.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(itemView.getContext(), SimilarityActivity.class);
                intent.putExtra("recommend", 2);
                intent.putExtra("skuId",mSkuid);
                intent.putExtra("page_source","为你推荐");
                itemView.getContext().startActivity(intent );
                // Copies the shared base map before adding option_type, so the caller's map is
                // left unchanged. properties must already be set, because copying a null map
                // throws.
                HashMap<String, Object>properties = new HashMap<>(ProductReduceHolder.this.properties);
                properties.put("option_type","为你推荐-查看更多");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(properties);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
    }

    public void setProperties(String mModuleNameClass1,
                                 String mModuleNameClass2, HashMap<String, Object>properties,int mSkuid) {
        this.mModuleNameClass1 = mModuleNameClass1;
        this.mModuleNameClass2 = mModuleNameClass2;
        this.properties = properties;
        this.mSkuid = mSkuid;
    }

    @Override
    public void onBindData(ArrayList<GroupBuyGoodsModel> itemData) {
        super.onBindData(itemData);
        ArrayList<GroupBuyGoodsModel> list = new ArrayList<>();
        //最多显示三页
        int maxSize = itemData == null ? 0 : itemData.size()/6;
        if (maxSize >3) {
            maxSize = 3;
        }

        if (itemData != null) {
            for (int i = 0; i < itemData.size(); i++) {
                GroupBuyGoodsModel reduceItem = itemData.get(i);
                // With fewer than three items the method returns before any adapter is created, so
                // the pager and scroll bar are left as they were.
                if (itemData.size()<3) {
                    return;
                }
                // Three to five items: only the first three are kept, and the pager is sized for
                // one 196dp row placed 15dp below the header.
                if (itemData.size()>=3 && itemData.size()<6) {
                    if (i < 3) {
                        list.add(reduceItem);
                    }else {
                        break;
                    }
                    ConstraintLayout.LayoutParams params
                            = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DipUtil.dip2px(itemView.getContext(),196));
                    params.topMargin = DipUtil.dip2px(itemView.getContext(),15);
                    params.topToBottom = R.id.layout_head;
                    viewPager.setLayoutParams(params);
                }
                 // Six or more items: keeps maxSize*6 of them and sizes the pager for two rows at
                 // 392dp.
                 if (itemData.size()>=6) {
                    if (i< maxSize*6) {
                        list.add(reduceItem);
                    }else {
                        break;
                    }
                     ConstraintLayout.LayoutParams params
                             = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                             DipUtil.dip2px(itemView.getContext(),392));
                     params.topMargin = DipUtil.dip2px(itemView.getContext(),15);
                     params.topToBottom = R.id.layout_head;
                     viewPager.setLayoutParams(params);

                 }
            }

            reduceViewPageAdapter = new ReduceViewPageAdapter(itemView.getContext(),list);
            viewPager.setAdapter(reduceViewPageAdapter);
            reduceViewPageAdapter.setProperties(mModuleNameClass1, mModuleNameClass2, properties);
            // Only multi-page lists hold more than six items (12 or 18), so the scroll bar is
            // bound and shown just then. A single page of 3 or 6 items hides it.
            if (list.size()>6) {
                scrollBar.setViewPage(viewPager);
                scrollBar.setVisibility(View.VISIBLE);
            }else{
                scrollBar.setVisibility(View.GONE);
            }
        }
    }
}
