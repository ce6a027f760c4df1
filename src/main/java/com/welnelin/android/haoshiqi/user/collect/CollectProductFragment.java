/*
 * Shows the user's collected products in a load-more list, opens a product's schema link when a
 * row is tapped, and removes the selected products after a confirmation dialog. The field state is
 * 0 for edit mode, 1 for normal and 2 for an empty list. getState reports 2 whenever datas is
 * empty, and loadDataFinish recomputes state and reports it to the host activity when the host
 * implements OnStateChangeListener. Removal runs from onCancel to removeCollectProduct, which
 * gathers the isSelected rows into selectedList and asks for confirmation. It then goes to
 * sendCancelRequest, whose success callback drops those rows from datas and reruns loadDataFinish.
 */
package com.welnelin.android.haoshiqi.user.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CollectProductRequest;
import com.welnelin.android.haoshiqi.apirequest.ListPagerRequest;
import com.welnelin.android.haoshiqi.apirequest.UnlikeProductRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.StringUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.LoadMoreListFragment;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.welnelin.android.haoshiqi.model.Product;

import java.util.ArrayList;
import java.util.List;

public class CollectProductFragment extends LoadMoreListFragment<Product> implements OnCollectActionListener {
    public static final int CODE = 0;
    public CollectProductRequest request;
    public CollectProductAdapter adapter;
    public OnStateChangeListener listener;
    //状态，0是编辑，1是正常
    public int state = 1;
    /**
     * Filled by removeCollectProduct and read later by the request callback in sendCancelRequest,
     * so both steps see the same selection.
     */
    public ArrayList<Product> selectedList = new ArrayList<>();

    public static CollectProductFragment newInstance() {
        return new CollectProductFragment();
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is taken off first.
                // The bounds check then skips header and footer taps. For example, with one
                // header, position 1 maps to datas[0].
                position = position - listView.getHeaderViewsCount();
                if (position >= 0 && position < datas.size()) {
                    gotoProductInfoActivity(datas.get(position));
                }
            }
        };
    }

    @Override
    public String getEmptyViewText() {
        return getString(R.string.collect_empty);
    }

    @Override
    public void setState(int state) {
        this.state = state;
        if (null != adapter) {
            // Only state 0 puts the adapter into edit mode. 1 and 2 both leave it normal.
            adapter.setIsEdit(state == 0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getState() {
        // An empty list is reported as 2, whatever the stored state is.
        if (datas.size() == 0) {
            return 2;
        }
        return state;
    }

    @Override
    public void onCancel() {
        // The cancel action does not leave edit mode. It starts removal of the selected products.
        removeCollectProduct();
    }

    @Override
    public ListPagerRequest<Product> getListPagerRequest(DataCallback<Envelope<ListPager<Product>>> callback) {
        return new CollectProductRequest(callback);
    }

    @Override
    public BaseAdapter getAdapter() {
        // The adapter wraps the same datas list, so removing from datas and calling
        // notifyDataSetChanged refreshes the rows. The adapter field stays null until the base
        // class asks for this.
        adapter = new CollectProductAdapter(getActivity(), datas);
        return adapter;
    }

    @Override
    public boolean getTopButtonVisible() {
        return false;
    }

    @Override
    public int getListViewDividerHeight() {
        return DensityUtil.dip2px(getActivity(), 1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, listener stays null and state changes are
        // never reported.
        if(context instanceof OnStateChangeListener) {
            listener = (OnStateChangeListener) context;
        }
    }

    @Override
    public void loadDataFinish(boolean isEmptyResult) {
        super.loadDataFinish(isEmptyResult);
        // Any empty result sets 2, and only a 2 turns back into 1. Edit mode 0 survives a
        // non-empty reload. For example, state 0 with data stays 0, state 2 with data becomes 1,
        // and either one with no data becomes 2.
        if(isEmptyResult) {
            state = 2;
        } else if(state == 2) {
            state = 1;
        }
        if(null != listener) {
            listener.onStateChange(state, 0);
        }
    }

    private void gotoProductInfoActivity(Product product) {
        JumpService.jump(product.schema);
    }

    private void removeCollectProduct() {
        // The list is rebuilt on each call so earlier selections do not linger.
        selectedList.clear();
        for(Product product : datas) {
            if(product.isSelected) {
                selectedList.add(product);
            }
        }
        // With nothing selected, only a toast is shown, with no dialog and no request.
        if(selectedList.size() == 0) {
            ToastUtils.makeToast(R.string.shopcart_select_none);
            return;
        }
        DialogUtils.showDialog(getActivity(),
                ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.collect_cancel_tips, selectedList.size()),
                ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCancelRequest();
                    }
                });
    }

    private void sendCancelRequest() {
        UnlikeProductRequest request = new UnlikeProductRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int statusCode, String description) {
                ToastUtils.makeToast(description);
            }

            @Override
            public void onSuccess(Envelope envelope) {
                if(envelope.isSuccess()) {
                    // removeAll matches by equals, which covers at least the same Product
                    // instances that were collected from datas.
                    datas.removeAll(selectedList);
                    adapter.notifyDataSetChanged();
                    // Rerunning this after removal moves state to 2 when the last product is gone
                    // and tells the host.
                    loadDataFinish(datas.size() == 0);
                } else {
                    ToastUtils.makeToast(envelope.getErrorMsg());
                }
            }
        });
        request.setTarget(getActivity());
        List<Integer> skuIds = new ArrayList<>();
        for(Product product : selectedList) {
            skuIds.add(product.skuId);
        }
        // The sku ids of all selected products go out together as one comma-joined string.
        request.setSkuIds(StringUtils.joinIntegersWithComma(skuIds));
        request.doRequest(null);
    }
}
