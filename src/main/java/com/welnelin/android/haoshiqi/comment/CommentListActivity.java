/*
 * Shows a paged list of comments for one SKU, with a row of filter chips above it. onPostCreate
 * reads the SKU and the starting label from the intent and wires both pull-to-refresh and
 * load-more to getList. It also asks ProductInfoViewModel for the label list; a successful answer
 * builds the chips and reloads page one. getList keeps only one request object at a time and
 * appends results to, or replaces, the shared comments list, counting pages in pageNum against
 * totalPage. Tapping a chip stores its tag type in commentLabel and reloads from page one, so
 * every later request carries the new filter.
 */
package com.welnelin.android.haoshiqi.comment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CommentListRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.Comment;
import com.welnelin.android.haoshiqi.model.CommentListFormat;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.product.model.CommentLabels;
import com.welnelin.android.haoshiqi.product.viewmodel.ProductInfoViewModel;
import com.welnelin.android.sku.widget.FlowLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 用户评论列表
 * 列表分为顶部筛选栏加listview列表
 */
public class CommentListActivity extends BaseTitleActivity implements LoadMoreListView.LoadMoreListener {

    /**
     * Set by ButterKnife.bind in onCreate through the generated binding, which also nulls both
     * view fields on unbind.
     */
    @BindView(R.id.lv_comment)
    public LoadMoreListView lvComment;
    @BindView(R.id.pf_refresh)
    public PtrFrameLayout pfRefresh;
    /**
     * Created with comments on the first successful page only. A null adapter therefore means
     * nothing has ever been listed, and both failure paths in getList use that to close the
     * screen.
     */
    public CommentAdapter commenAdapter;
    public CommentListRequest commentListRequest;
    public ArrayList<Comment> comments;
    public CommentListFormat commentListFormat;
    /**
     * Taken from the "sku_id" extra, -1 when absent. It is sent with each list request and given
     * to the view model as a string.
     */
    public int skuId;
    public TextView tvCount;
    public View headerView;
    /**
     * Number of pages loaded since the last refresh; a load-more asks for pageNum + 1. Example: a
     * refresh loads page 1 and pageNum becomes 1, so the next load-more requests page 2.
     */
    public int pageNum = 0;
    public FlowLayout flCommentLabel;
    /**
     * Tag type of the active filter. It starts from the "product_label" extra (0 when absent), is
     * replaced when a chip is tapped, and goes out with every list request.
     */
    public int commentLabel;
    public ProductInfoViewModel productInfoViewModel;
    /**
     * Chip currently drawn as selected, or null when no label matched; the click handler restyles
     * it back to plain before marking another.
     */
    public TextView tvLastChecked;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
        lvComment.addNoMoreView();
        flCommentLabel = findViewById(R.id.fl_comment_label);
    }

    @Override
    public void onPostCreate() {
        setTitle(R.string.comment_list);
        skuId = getIntent().getIntExtra("sku_id", -1);
        commentLabel = getIntent().getIntExtra("product_label", 0);
        RefreshUtils.initRefreshStyle(this, pfRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getList(true);
            }
        });
        // Starts the refresh animation 100 ms after setup; the refresh handler's onRefreshBegin
        // then loads page one.
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100);
        lvComment.setLoadMoreListener(this);
        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        productInfoViewModel = ViewModelProviders.of(this).get(ProductInfoViewModel.class);
        productInfoViewModel.obverCommentLabels().observe(this, new Observer<Resource<CommentLabels>>() {
            @Override
            public void onChanged(Resource<CommentLabels> resource) {
                // SUCCESS builds the chips, or hides the row when data is null, and reloads page
                // one. ERROR only hides the row and leaves the list as it is. Other statuses are
                // ignored.
                switch (resource.status) {
                    case SUCCESS:
                        if (resource.data != null) {
                            setCommentLabel(resource.data);
                        } else {
                            flCommentLabel.setVisibility(View.GONE);
                        }
                        getList(true);
                        break;
                    case ERROR:
                        flCommentLabel.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        getCommentLabel();
    }

    /**
     * The SKU id goes to the view model before the label request that follows.
     */
    private void getCommentLabel() {
        productInfoViewModel.setSkuId(String.valueOf(skuId));
        productInfoViewModel.getCommentLabels();
    }

    @Override
    public void onLoadMore() {
        getList(false);
    }

    /**
     * isRefresh true asks for page 1 and replaces the list; false asks for pageNum + 1 and appends
     * to it.
     */
    final void getList(final boolean isRefresh) {
        // Only one request is kept, and an earlier one gets cancelRequest before it is replaced.
        if (commentListRequest != null) {
            commentListRequest.cancelRequest();
        }
        commentListRequest = new CommentListRequest(new DataCallback<Envelope<CommentListFormat>>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                // The views are null-checked because the binding's unbind sets both fields to
                // null.
                if (lvComment != null) {
                    lvComment.onLoadMoreFinish();
                }
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                ToastUtils.makeToast(errorMessage);
                // A failure before any page has loaded closes the screen; after that, a failure
                // only shows the toast and keeps the list.
                if (commenAdapter == null) {
                    finish();
                }
            }

            @Override
            public void onSuccess(Envelope<CommentListFormat> data) {
                if (lvComment != null) {
                    lvComment.onLoadMoreFinish();
                }
                if (pfRefresh != null) {
                    pfRefresh.refreshComplete();
                }
                if (data.isSuccess(true)) {
                    commentListFormat = data.data;
                    // The list and adapter are built once and then reused, so adding to comments
                    // and calling notifyDataSetChanged is enough to update the view.
                    if (comments == null) {
                        comments = new ArrayList<Comment>();
                        commenAdapter = new CommentAdapter(CommentListActivity.this, comments);
                        lvComment.setAdapter(commenAdapter);
                    }
                    // A refresh resets the page count and drops old items before the new page is
                    // added.
                    if (isRefresh) {
                        pageNum = 0;
                        comments.clear();
                    }
                    comments.addAll(commentListFormat.comments);
                    commenAdapter.notifyDataSetChanged();
                    // Example: with totalPage 3, pageNum is 2 after the second load, so 2 < 3
                    // keeps load-more on; after the third load 3 < 3 is false and it stops.
                    pageNum++;
                    lvComment.setIsHasMore(pageNum < commentListFormat.totalPage);
                } else {
                    ToastUtils.makeToast(data.getErrorMsg());
                    if (commenAdapter == null) {
                        finish();
                    }
                }
            }
        });
        commentListRequest.setTarget(this);
        commentListRequest.setPageNum(isRefresh ? 1 : pageNum + 1);
        commentListRequest.setSkuId(skuId);
        commentListRequest.setCommentLabel(commentLabel);
        commentListRequest.doRequest(null);
    }

    /**
     * Adds the count header on the first call only, then sets its text from
     * commentListFormat.totalCnt. It needs commentListFormat from a successful load.
     */
    private void processHeader() {
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.item_comment_header, null);
            tvCount = headerView.findViewById(R.id.tv_count);
            lvComment.addHeaderView(headerView);
        }
        tvCount.setText(ResourceUtils.getResString(R.string.comment_count_tag, commentListFormat.totalCnt));
    }

    /**
     * Makes one chip for each label that has a non-empty title. A null or empty list hides the row
     * and adds nothing.
     */
    private void setCommentLabel(CommentLabels data) {
        if (data.getList() == null || data.getList().size() <= 0) {
            flCommentLabel.setVisibility(View.GONE);
            return;
        }
        flCommentLabel.setVisibility(View.VISIBLE);
        for (int i = 0, j = data.getList().size(); i < j; i++) {
            final CommentLabels.CommentLabel commentLabel = data.getList().get(i);
            if (!TextUtils.isEmpty(commentLabel.getTitle())) {
                final TextView view = new TextView(this);
                view.setPadding(DipUtil.dpToPx(this, 15), DipUtil.dpToPx(this, 5), DipUtil.dpToPx(this, 15), DipUtil
                    .dpToPx(this, 5));
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setText(commentLabel.getTitle());
                // Only the first label whose tag type equals commentLabel is highlighted, because
                // tvLastChecked is set on that first match. Later labels with the same tag type
                // stay plain.
                if (tvLastChecked == null && commentLabel.getWhere().getTagType() == this.commentLabel) {
                    view.setBackground(ContextCompat.getDrawable(CommentListActivity.this, R.drawable
                        .shape_radius14_colorfef3f5_bordercolorf21833));
                    view.setTextColor(ContextCompat.getColor(CommentListActivity.this, R.color.red_f21833));
                    tvLastChecked = view;
                } else {
                    view.setBackground(ContextCompat.getDrawable(CommentListActivity.this, R.drawable
                        .shape_conner14_colorfef3f5));
                    view.setTextColor(getResources().getColor(R.color.color_333333));
                }
                view.setTextSize(13);

                view.setOnClickListener((v) -> {
                    // Acts only when a chip other than the highlighted one is tapped. Tapping the
                    // selected chip does nothing.
                    if (tvLastChecked != view) {
                        // Null when no chip matched the starting label, so there is no old chip to
                        // restyle.
                        if (tvLastChecked != null) {
                            tvLastChecked.setBackground(ContextCompat.getDrawable(CommentListActivity.this, R.drawable
                                .shape_conner14_colorfef3f5));
                            tvLastChecked.setTextColor(ContextCompat.getColor(CommentListActivity.this, R.color
                                .color_333333));
                        }
                        view.setBackground(ContextCompat.getDrawable(CommentListActivity.this, R.drawable
                            .shape_radius14_colorfef3f5_bordercolorf21833));
                        view.setTextColor(ContextCompat.getColor(CommentListActivity.this, R.color.red_f21833));
                        // The new tag type is stored before the reload so that getList sends it.
                        CommentListActivity.this.commentLabel = commentLabel.getWhere().getTagType();
                        tvLastChecked = view;
                        // Both the refresh handler and this runnable call getList(true). Whichever
                        // call runs later cancels the earlier request, so page one is requested
                        // with the new label.
                        pfRefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pfRefresh.autoRefresh();
                                getList(true);
                            }
                        }, 100);
                    }

                });
                view.setTag(commentLabel.getTitle());
                flCommentLabel.addView(view);
            }
        }
    }
}
