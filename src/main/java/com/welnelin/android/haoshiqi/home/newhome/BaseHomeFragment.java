/*
 * A paged list screen that subclasses fill in by supplying request building, item extraction,
 * total page count, adapter creation and item click handling. onCreateView inflates the layout and
 * calls init, which wires pull-to-refresh, load-more, item clicks and the back-to-top button, then
 * starts a refresh 100 ms later. Each load goes through getDataSimple, which replaces any pending
 * request. Responses arrive in onRequestSuccess, which appends or replaces items in dataList,
 * keeps the adapter attached and advances currentPage. The fields are public, so subclasses and
 * callers share this state directly.
 */
package com.welnelin.android.haoshiqi.home.newhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.RefreshUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.model.Envelope;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页模板
 */
public abstract class BaseHomeFragment<T, K extends Envelope> extends LBaseFragment implements LoadMoreListView.LoadMoreListener {

    /**
     * Created lazily on the first successful response, so it stays null until then.
     */
    public BaseAdapter adapter;
    public PtrFrameLayout ptrFrameLayout;
    public LoadMoreListView listView;
    public TextView emptyTextView;
    public ImageButton toTopButton;
    /**
     * Shared with the adapter, which is built over this same list; it is cleared and refilled
     * rather than replaced.
     */
    public List<T> dataList;
    public LinearLayout bottomLayout;

    /**
     * Number of the next page to fetch; it is reset to 1 on pull-to-refresh and incremented after
     * each successful page.
     */
    public int currentPage = 1;

    /**
     * Holds only the latest request, so it can be cancelled when a new load starts or the view is
     * destroyed.
     */
    public BaseRequest<K> request;

    public K currentPageInfo;

    protected abstract void getPageParams(Bundle bundle);

    /**
     * The flags are passed through from getDataSimple: refresh passes (true, false) and load-more
     * passes (false, true).
     */
    protected abstract BaseRequest<K> getNewRequest(boolean needReload, boolean needCancel);

    protected abstract List<T> getDataListFromInfo(K info);

    protected abstract int getTotalPage(K info);

    protected abstract BaseAdapter getBaseAdapter(List<T> list);

    protected abstract void onItemClicked(T item);

    public BaseHomeFragment() {
    }

    public LinearLayout getBottomLayout() {
        return this.bottomLayout;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public K getCurrentPageInfo() {
        return this.currentPageInfo;
    }

    public BaseAdapter getLoadedAdapter() {
        return this.adapter;
    }

    /**
     * Called by the list when it scrolls near its end; it fetches the page currentPage points at
     * without clearing existing items.
     */
    public void onLoadMore() {
        this.getDataSimple(false, true);
    }

    public void onViewCreate(Bundle bundle) {
    }

    /**
     * Cancels the outstanding request, if any, when the view is torn down.
     */
    public void whenDestroy() {
        if (this.request != null) {
            this.request.cancelRequest();
        }

    }

    /**
     * The pull-to-refresh spinner is stopped first, whether or not the envelope reports success.
     */
    public void onRequestSuccess(K result, boolean isReload) {
        if (this.ptrFrameLayout != null) {
            this.ptrFrameLayout.refreshComplete();
        }

        // On failure the list and page counter stay unchanged and only the error message is shown.
        if (result.isSuccess(true)) {
            this.currentPageInfo = result;
            List<T> tList = this.getDataListFromInfo(result);
            // The first successful response builds the list and adapter; later responses reuse
            // them.
            if (this.dataList == null) {
                this.dataList = new ArrayList();
                this.adapter = this.getBaseAdapter(this.dataList);
                this.listView.setAdapter(this.adapter);
            }

            // A reload drops old items before adding the new page.
            if (isReload) {
                this.dataList.clear();
            }

            if (tList != null) {
                this.dataList.addAll(tList);
            }

            // The list wraps the adapter in a HeaderViewListAdapter because of the header added in
            // init, so the wrapped adapter is compared; if another adapter is attached, a fresh
            // one is built over dataList.
            ListAdapter adapterTmp = this.listView.getAdapter();
            if (adapterTmp instanceof HeaderViewListAdapter) {
                ListAdapter adapterReal = ((HeaderViewListAdapter)adapterTmp).getWrappedAdapter();
                if (adapterReal == this.adapter) {
                    this.adapter.notifyDataSetChanged();
                } else {
                    this.adapter = this.getBaseAdapter(this.dataList);
                    this.listView.setAdapter(this.adapter);
                }
            } else if (adapterTmp == this.adapter) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter = this.getBaseAdapter(this.dataList);
                this.listView.setAdapter(this.adapter);
            }

            // With 3 total pages: page 1 leaves hasMore true and currentPage 2, page 2 leaves it
            // true and 3, page 3 gives 3 < 3, so hasMore is false and currentPage becomes 4.
            this.listView.setIsHasMore(this.currentPage < this.getTotalPage(result));
            ++this.currentPage;
        } else {
            ToastUtils.makeToast(result.getErrorMsg());
        }

        // Both outcomes end load-more and re-evaluate the empty view.
        this.listView.onLoadMoreFinish();
        this.onDataSetFinished();
        this.checkEmpty();
    }

    /**
     * Stops the spinner and load-more state and shows the message; list contents and currentPage
     * stay as they were.
     */
    public void onRequestError(String errorMsg) {
        if (this.ptrFrameLayout != null) {
            this.ptrFrameLayout.refreshComplete();
        }

        ToastUtils.makeToast(errorMsg);
        this.listView.onLoadMoreFinish();
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.include_template_list, container, false);
        this.listView = (LoadMoreListView)ViewHelper.getView(root, R.id.lv_product);
        this.emptyTextView = (TextView)ViewHelper.getView(root, R.id.empty);
        this.ptrFrameLayout = (PtrFrameLayout)ViewHelper.getView(root, R.id.pf_refresh);
        this.toTopButton = (ImageButton)ViewHelper.getView(root, R.id.btn_to_top);
        this.bottomLayout = (LinearLayout)ViewHelper.getView(root, R.id.ll_bottom);
        // init runs before the view is returned, so the view fields are set before any listener
        // can fire.
        this.init(this.getArguments());
        return root;
    }

    /**
     * Shows the empty text instead of the list when dataList is null or has no items.
     */
    private void checkEmpty() {
        if (this.dataList != null && this.dataList.size() != 0) {
            this.emptyTextView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        } else {
            this.emptyTextView.setVisibility(View.VISIBLE);
            this.listView.setVisibility(View.GONE);
        }
    }

    private void init(Bundle pageArgs) {
        this.getPageParams(pageArgs);
        this.listView.addNoMoreView();
        RefreshUtils.initRefreshStyle(this.getContext(), this.ptrFrameLayout);
        // A zero-height, hidden header view, which makes the list wrap its adapter as
        // onRequestSuccess expects.
        View lvHeader = new View(this.getActivity());
        lvHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        lvHeader.setVisibility(View.GONE);
        this.listView.addHeaderView(lvHeader);
        this.ptrFrameLayout.setPtrHandler(new PtrHandler() {
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            // Pull-to-refresh restarts from page 1 and asks for a reload, so onRequestSuccess
            // clears existing items.
            public void onRefreshBegin(PtrFrameLayout frame) {
                BaseHomeFragment.this.currentPage = 1;
                BaseHomeFragment.this.getDataSimple(true, false);
            }
        });
        // Posted with a delay so the automatic first refresh starts after the layout is attached.
        this.ptrFrameLayout.postDelayed(new Runnable() {
            public void run() {
                BaseHomeFragment.this.ptrFrameLayout.autoRefresh();
            }
        }, 100L);
        this.listView.setLoadMoreListener(this);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only positions inside the adapter range are handled; the header count is
                // subtracted, so with one header, position 3 maps to dataList index 2.
                if (position >= BaseHomeFragment.this.listView.getHeaderViewsCount() && position <= BaseHomeFragment.this.listView.getHeaderViewsCount() + BaseHomeFragment.this.listView.getAdapter().getCount() - 1) {
                    position -= BaseHomeFragment.this.listView.getHeaderViewsCount();
                    // Guards against positions beyond the loaded items, such as a footer row.
                    if (position > BaseHomeFragment.this.dataList.size() - 1) {
                        return;
                    }

                    T t = BaseHomeFragment.this.dataList.get(position);
                    BaseHomeFragment.this.onItemClicked(t);
                }
            }
        });
        this.listView.setOnScrollDistanceChanged(new LoadMoreListView.OnScrollDistanceChanged() {
            public void onYDistanceChanged(int yDistance) {
                BaseHomeFragment.this.checkTopBtn(yDistance);
            }
        });
        // Attaching the adapter again makes the list start from its first row, and load-more is
        // marked finished.
        this.toTopButton.setOnClickListener(new OnClickListenerWithCheck() {
            public void onTrulyClick(View v) {
                BaseHomeFragment.this.listView.setAdapter(BaseHomeFragment.this.adapter);
                BaseHomeFragment.this.listView.onLoadMoreFinish();
            }
        });
    }

    /**
     * Cancels any pending request before starting a new one, so only the latest response is
     * expected.
     */
    private void getDataSimple(boolean needReload, boolean needCancel) {
        if (this.request != null) {
            this.request.cancelRequest();
        }

        this.request = this.getNewRequest(needReload, needCancel);
        this.request.setTarget(this);
        this.request.doRequest(null);
    }

    /**
     * The button appears once the list has scrolled past half the screen height; with a 1920-pixel
     * screen, that is more than 960.
     */
    private void checkTopBtn(int yDistance) {
        if (yDistance > PhoneUtils.getPhoneHeight(this.getActivity()) / 2) {
            this.toTopButton.setVisibility(View.VISIBLE);
        } else {
            this.toTopButton.setVisibility(View.GONE);
        }

    }
}
