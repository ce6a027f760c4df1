/*
 * Shows the review summary block on a product page and routes taps to the full review list. The
 * setters store the comment labels, the SKU id and the tracking properties. onBindData passes the
 * labels and properties to the CommentSummary widget and installs two listeners, so those setters
 * need to run before binding; the SKU id is read only when a tap happens. Each tap opens the
 * Flutter review page when Config reports support for it, otherwise the native
 * CommentListActivity.
 */
package com.welnelin.android.haoshiqi.product.holder;

import android.content.Intent;
import android.view.View;

import com.welnelin.android.arch.tracker.TrackEvent;
import com.welnelin.android.arch.tracker.Tracker;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.comment.CommentListActivity;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;
import com.welnelin.android.haoshiqi.model.CommentFormat;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.product.model.CommentLabels;
import com.welnelin.android.haoshiqi.widget.CommentSummary;
import com.welnelin.android.sku.widget.FlowLayout;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductCommentHolder extends MultiTypeHolder<CommentFormat> {
    public CommentSummary mCommentSummary;
    public ArrayList<CommentLabels.CommentLabel> labels;
    public int mSkuId;
    public FlowLayout flCommentLabel;
    public HashMap<String, Object> properties = new HashMap<>();

    public ProductCommentHolder(View itemView) {
        super(itemView);
        mCommentSummary = itemView.findViewById(R.id.layout_comment_summary);
        flCommentLabel = itemView.findViewById(R.id.fl_comment_label);
    }

    /**
     * A null or empty list is ignored, so labels from an earlier call stay in place.
     */
    public void setCommentLabel(ArrayList<CommentLabels.CommentLabel> productLabels) {
        if (productLabels != null && productLabels.size() > 0) {
            labels = productLabels;
        }
    }

    public void setData(int skuId) {
        mSkuId = skuId;
    }

    /**
     * Null is ignored and the current map is kept; a non-null map is stored by reference, not
     * copied.
     */
    public void setProperties(HashMap<String, Object> param) {
        if (param != null) {
            properties = param;
        }

    }

    @Override
    public void onBindData(CommentFormat data) {
        super.onBindData(data);
        // With no comments the method returns before touching the summary widget, so whatever an
        // earlier binding set on it, including listeners, remains.
        if (data == null || data.count == 0 || data.commentList == null || data.commentList.isEmpty()) {
            return;
        }
        mCommentSummary.setCommentLabels(labels,true);
        mCommentSummary.setData(data, 0, 0);
        mCommentSummary.setProperties(properties);
        mCommentSummary.setOnItemClickListener(new CommentSummary.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The intent is built in both branches but only started on the native path.
                Intent intent = new Intent(itemView.getContext(), CommentListActivity.class);
                intent.putExtra("sku_id", mSkuId);
               if (Config.supportFlutter("reviewPage")){
                   HashMap<String,Object>query=new HashMap<>();
                   query.put("id",mSkuId);
                   FlutterBoostRouteOptions pageOptions = new FlutterBoostRouteOptions.Builder().pageName("reviewPage").arguments(query).build();
                   FlutterBoost.instance().open(pageOptions);
               }else {
                   itemView.getContext().startActivity(intent);
               }
                // Copies the properties so that adding option_type does not change the holder's
                // own properties map.
                HashMap<String, Object> p = new HashMap<>(properties);
                p.put("option_type", "评价");
                TrackEvent.Builder builder = TrackEvent.track();
                builder.value(p);
                Tracker.trackAction("commoditydetail_option", builder.build());
            }
        });
        mCommentSummary.setOnLabelClickListener(new CommentSummary.OnLabelClickListener() {
            @Override
            public void onLabelClickListener(int index) {
                Intent intent = new Intent(itemView.getContext(), CommentListActivity.class);
                intent.putExtra("sku_id", mSkuId);
                intent.putExtra("product_label", index);
                // Label taps send the label index as type on the Flutter route and as
                // product_label on the native one. Unlike item taps, they record no tracking
                // event.
                if (Config.supportFlutter("reviewPage")){
                    HashMap<String,Object>query=new HashMap<>();
                    query.put("id",mSkuId);
                    query.put("type",index);
                    FlutterBoostRouteOptions pageOptions = new FlutterBoostRouteOptions.Builder().pageName("reviewPage").arguments(query).build();
                    FlutterBoost.instance().open(pageOptions);
                }else {
                    itemView.getContext().startActivity(intent);
                }
            }
        });
    }
}
