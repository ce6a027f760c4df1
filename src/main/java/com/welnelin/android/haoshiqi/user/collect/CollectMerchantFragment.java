/*
 * Pages the user's favourite merchants from the server into a list, opens a merchant on tap and
 * removes the selected ones on request. LoadMoreListFragment drives loading through
 * getListPagerRequest and loadDataFinish, and the shared datas list feeds CollectMerchantAdapter.
 * After each load or removal the fragment works out its state and reports it to the host with tag
 * 1, its index in the activity's pager. Removal runs removeCollectMerchant, then a confirmation
 * dialog, then sendCancelRequest, which drops the merchants locally only when the server confirms.
 */
package com.welnelin.android.haoshiqi.user.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.CollectMerchantRequest;
import com.welnelin.android.haoshiqi.apirequest.ListPagerRequest;
import com.welnelin.android.haoshiqi.apirequest.UnlikeMerchantRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.LoadMoreListFragment;
import com.welnelin.android.haoshiqi.common.JumpService;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ListPager;
import com.welnelin.android.haoshiqi.model.Merchant;

import java.util.ArrayList;

public class CollectMerchantFragment extends LoadMoreListFragment<Merchant> implements OnCollectActionListener {

    public static final int CODE = 1;

    /**
     * Created in getAdapter; setState and the removal callback use it and rely on getAdapter
     * having run first.
     */
    public CollectMerchantAdapter adapter;
    public OnStateChangeListener listener;
    public CollectMerchantRequest request;

    /**
     * Merchants chosen for removal, rebuilt from the isSelected flags on each cancel and handed to
     * the request.
     */
    public ArrayList<Merchant> selectedList = new ArrayList<>();

    /**
     * Starts as COMPLETE, meaning not editing; getState reports EMPTY instead while datas is
     * empty.
     */
    public int state = CollectActivity.STATE_COMPLETE;

    public static CollectMerchantFragment newInstance() {
        return new CollectMerchantFragment();
    }

    @Override
    public ListPagerRequest<Merchant> getListPagerRequest(DataCallback<Envelope<ListPager<Merchant>>> callback) {
        return new CollectMerchantRequest(callback);
    }

    @Override
    public BaseAdapter getAdapter() {
        adapter = new CollectMerchantAdapter(getActivity(), datas);
        return adapter;
    }

    @Override
    public int getListViewDividerHeight() {
        return DensityUtil.dip2px(getActivity(), 1.0F);
    }

    @Override
    public boolean getTopButtonVisible() {
        return false;
    }

    @Override
    public String getEmptyViewText() {
        return getString(R.string.collect_empty_merchant);
    }

    @Override
    public int getState() {
        if (datas.size() == 0) {
            return CollectActivity.STATE_EMPTY;
        } else {
            return state;
        }
    }

    @Override
    public void setState(int state) {
        this.state = state;
        // The adapter shows radios only in edit mode; the notify call redraws the visible rows.
        adapter.setIsEdit(state == CollectActivity.STATE_EDIT);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadDataFinish(boolean needUpdate) {
        super.loadDataFinish(needUpdate);
        // sendCancelRequest passes true exactly when the list became empty, which gives
        // STATE_EMPTY; otherwise EDIT or COMPLETE is kept, and only EMPTY is lifted to COMPLETE.
        if (needUpdate) {
            state = CollectActivity.STATE_EMPTY;
        } else if (state == CollectActivity.STATE_EMPTY) {
            state = CollectActivity.STATE_COMPLETE;
        }
        if (listener != null) {
            // Tag 1 is this page's index in CollectActivity, which drops reports from a page that
            // is not current.
            listener.onStateChange(state, 1);
        }
    }

    @Override
    public AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so those are subtracted; the bounds check
                // skips any row outside datas.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < datas.size())
                    gotoMerchantInfoActivity(datas.get(index));
            }
        };
    }

    private void gotoMerchantInfoActivity(Merchant merchant) {
        JumpService.jump(merchant.schema);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host receives state reports only if it implements OnStateChangeListener; otherwise
        // listener stays null and reports are skipped.
        if (context instanceof OnStateChangeListener) {
            listener = (OnStateChangeListener) context;
        }
    }

    @Override
    public void onCancel() {
        removeCollectMerchant();
    }

    private void removeCollectMerchant() {
        selectedList.clear();
        for (Merchant merchant: datas) {
            if (merchant.isSelected) {
                selectedList.add(merchant);
            }
        }
        // With nothing selected, show a toast and send no request.
        if (selectedList.size() == 0) {
            ToastUtils.makeToast(R.string.collect_select_none_merchant);
            return;
        }
        // The message is formatted with the number of selected merchants, and the listener passed
        // here starts sendCancelRequest.
        DialogUtils.showDialog(getActivity(), ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.collect_cancel_tips_merchant, selectedList.size()),
                ResourceUtils.getResString(R.string.cancel),
                ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCancelRequest();
                    }
                });
    }

    private void sendCancelRequest() {
        UnlikeMerchantRequest request = new UnlikeMerchantRequest(new DataCallback<Envelope<BooleanResult>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<BooleanResult> booleanResultEnvelope) {
                // Both the envelope status and data.res must be true before rows are removed
                // locally; otherwise the server's error message is shown and the list is left
                // unchanged.
                if (booleanResultEnvelope.isSuccess() && booleanResultEnvelope.data.res) {
                    // removeAll matches by equals, and selectedList holds the very objects taken
                    // from datas.
                    datas.removeAll(selectedList);
                    adapter.notifyDataSetChanged();
                    // Recompute and report the state; for example, removing both of two merchants
                    // passes true and switches the activity to STATE_EMPTY.
                    loadDataFinish(datas.size() == 0);
                } else {
                    ToastUtils.makeToast(booleanResultEnvelope.getErrorMsg());
                }
            }
        });
        // The request gets the host activity as its target and the selected merchants as the
        // merchants to remove.
        request.setTarget(getActivity());
        request.setSelectMerchant(selectedList);
        request.doRequest(null);
    }
}
