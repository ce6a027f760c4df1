/*
 * Screen that lists the user's collected products, with pull-to-refresh, paging and batch removal.
 * onPostCreate sets a refresh handler and a delayed auto refresh that calls getData(true), and
 * reaching the end of the list calls getData(false) for the next page. Results go into
 * productList, which CollectSkuAdapter shares, and checkEmpty switches between the list and an
 * empty view. The menu button toggles edit mode, in which selected products can be removed after a
 * confirm dialog and a cancel request that deletes them from the list on success.
 */
package com.welnelin.android.haoshiqi.collect;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CollectCancelRequest;
import com.welnelin.android.haoshiqi.apirequest.CollectSkuListRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.model.ProductFormat;
import com.welnelin.android.haoshiqi.product.ProductInfoActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class CollectListActivity extends BaseTitleActivity implements LoadMoreListView.LoadMoreListener {
    @BindView(R.id.pf_refresh)
    PtrFrameLayout pfRefresh;
    @BindView(R.id.layout_bottom)
    LinearLayout layoutBottom;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.lv_collect)
    LoadMoreListView lvCollect;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.divider)
    View divider;

    /**
     * Edit-mode flag, toggled by the menu button and forced to false by checkEmpty when the list
     * is empty.
     */
    private boolean isEdit;
    private CollectSkuListRequest collectSkuListRequest;
    /**
     * Number of the last page loaded, counted from 1; reset to 1 on refresh and advanced only by a
     * successful load-more.
     */
    private int pageNumber;
    /**
     * Created on the first successful load together with skuAdapter, so both stay null until a
     * page arrives.
     */
    private ArrayList<Product> productList;
    /**
     * Rebuilt by each doCancel from the products flagged isSelected, and read again by the confirm
     * callback and the removal on success.
     */
    private ArrayList<Product> selectedList;
    private CollectSkuAdapter skuAdapter;
    /**
     * Last page response; its totalPage decides whether more pages can be loaded.
     */
    private ProductFormat currentPageInfo;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_collect_list);
        ButterKnife.bind(this);
        setTitle(R.string.collect_title);
    }

    @Override
    public void onPostCreate() {
        tvMenu.setText(R.string.shopcart_edit);
        tvMenu.setTextColor(ResourceUtils.getColor(R.color.grey));
        RefreshUtils.initRefreshStyle(this, pfRefresh);
        pfRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(true);
            }
        });
        // autoRefresh triggers the handler above after 100 ms, so the first load also goes through
        // onRefreshBegin and getData(true).
        pfRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                pfRefresh.autoRefresh();
            }
        }, 100);
        btnCancel.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doCancel();
            }
        });
        lvCollect.setLoadMoreListener(this);
        lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used as an index into productList, the same list the
                // adapter shows.
                Product product = productList.get(position);
                Intent intent = new Intent(CollectListActivity.this, ProductInfoActivity.class);
                intent.putExtra("productIdTag", product.productId);
                intent.putExtra("skuIdTag", product.skuId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        toggleEdit();
    }

    /**
     * Gathers the selected products. With none selected it shows a toast; otherwise it opens a
     * confirm dialog whose message includes the selected count, and confirming sends the cancel
     * request.
     */
    private void doCancel() {
        if (selectedList == null) {
            selectedList = new ArrayList<>();
        } else {
            selectedList.clear();
        }
        for (Product product : productList) {
            if (product.isSelected) {
                selectedList.add(product);
            }
        }
        if (selectedList.size() == 0) {
            ToastUtils.makeToast(R.string.shopcart_select_none);
        } else {
            DialogUtils.showDialog(CollectListActivity.this, ResourceUtils.getResString(R.string.tip),
                    ResourceUtils.getResString(R.string.collect_cancel_tips, selectedList.size()),
                    ResourceUtils.getResString(R.string.cancel), ResourceUtils.getResString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Builds comma-separated sku ids, for example skus 11, 12 and 13 give
                            // "11,12,13"; the comma is skipped after the last item.
                            String ids = "";
                            for (int i = 0; i < selectedList.size(); i++) {
                                Product p = selectedList.get(i);
                                ids += p.skuId;
                                if (i < selectedList.size() - 1) {
                                    ids += ",";
                                }
                            }
                            CollectCancelRequest request = new CollectCancelRequest(new DataCallback<Envelope>() {
                                @Override
                                public void onSuccess(Envelope envelope) {
                                    if (envelope.isSuccess()) {
                                        // Removes the selected entries from the shared list, then
                                        // refreshes the adapter and checks whether the list is now
                                        // empty.
                                        productList.removeAll(selectedList);
                                        skuAdapter.notifyDataSetChanged();
                                        checkEmpty();
                                    } else {
                                        ToastUtils.makeToast(envelope.getErrorMsg());
                                    }
                                }

                                @Override
                                public void onError(int code, String message) {
                                    ToastUtils.makeToast(message);
                                }
                            });
                            request.setTarget(CollectListActivity.this);
                            request.setSkuIds(ids);
                            request.doRequest(CollectListActivity.this);
                        }
                    });
        }
    }

    /**
     * Cancels any request still in flight before starting a new one. The page asked for is 1 on
     * refresh and pageNumber + 1 otherwise; for example, after page 2 a load-more asks for page 3.
     */
    private void getData(final boolean isRefresh) {
        if (collectSkuListRequest != null) {
            collectSkuListRequest.cancelRequest();
        }
        collectSkuListRequest = new CollectSkuListRequest(new DataCallback<Envelope<ProductFormat>>() {
            @Override
            public void onSuccess(Envelope<ProductFormat> envelope) {
                // Both loading indicators are stopped on success and on error, whichever of
                // refresh or load-more started the call.
                lvCollect.onLoadMoreFinish();
                pfRefresh.refreshComplete();
                if (envelope.isSuccess()) {
                    // Lazy setup: the list, the adapter and the ListView binding are created once,
                    // on the first successful response.
                    if (productList == null) {
                        productList = new ArrayList<>();
                        skuAdapter = new CollectSkuAdapter(CollectListActivity.this, productList);
                        lvCollect.setAdapter(skuAdapter);
                    }
                    // On refresh the old items are cleared only now, after the new page has
                    // arrived, so the list stays visible while the request runs.
                    if (isRefresh) {
                        productList.clear();
                        pageNumber = 1;
                    } else {
                        pageNumber++;
                    }
                    currentPageInfo = envelope.data;
                    ArrayList<Product> list = currentPageInfo.productList;
                    productList.addAll(list);
                    skuAdapter.notifyDataSetChanged();
                    // More pages exist while pageNumber is below totalPage; for example, page 2 of
                    // 3 keeps load-more enabled, and page 3 of 3 turns it off.
                    lvCollect.setIsHasMore(pageNumber < currentPageInfo.totalPage);
                    checkEmpty();
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String message) {
                lvCollect.onLoadMoreFinish();
                pfRefresh.refreshComplete();
                ToastUtils.makeToast(message);
            }
        });
        collectSkuListRequest.setTarget(this);
        collectSkuListRequest.setPageNum(isRefresh ? 1 : pageNumber + 1);
        collectSkuListRequest.doRequest(null);
    }

    /**
     * Flips edit mode and updates everything that depends on it: the menu label, the adapter's
     * edit flag, and the bottom bar and divider, which are shown only while editing.
     */
    private void toggleEdit() {
        isEdit = !isEdit;
        tvMenu.setText(isEdit ? R.string.shopcart_finish : R.string.shopcart_edit);
        skuAdapter.setIsEdit(isEdit);
        skuAdapter.notifyDataSetChanged();
        layoutBottom.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        divider.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * With no items it hides the list, the bottom bar and the menu, and leaves edit mode by
     * resetting isEdit and the menu label; otherwise it shows the list and the menu again.
     */
    private void checkEmpty() {
        if (productList == null || productList.size() == 0) {
            lvCollect.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            layoutBottom.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.GONE);
            isEdit = false;
            tvMenu.setText(R.string.shopcart_edit);
        } else {
            lvCollect.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void whenDestroy() {

    }

    @Override
    public void onLoadMore() {
        getData(false);
    }
}
