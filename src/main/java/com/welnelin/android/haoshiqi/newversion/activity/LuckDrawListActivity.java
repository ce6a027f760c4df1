/*
 * Shows a paged list of lottery activities with pull-to-refresh and load-more, and refreshes each
 * visible row's time text every second. `pageIndex` is shared by the refresh handler, the
 * load-more handler and the request callbacks. Each response either replaces `dataList` (page 1)
 * or appends to it, and the adapter renders that same list. A `Timer` runs only while the activity
 * is resumed and the list is non-empty; its ticks are posted to the list view, where
 * `notifyTimeChange` updates the visible rows. A local broadcast receiver, alive from `initViews`
 * to `onDestroy`, updates remind status for matching activity ids.
 */
package com.welnelin.android.haoshiqi.newversion.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.arch.tracker.TrackSPM;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.LuckDrawListRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.ViewUtils;
import com.welnelin.android.haoshiqi.base.ui.LoadMoreListView;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.LuckDrawListModel;
import com.welnelin.android.haoshiqi.model.LuckDrawSkuInfoDetail;
import com.welnelin.android.haoshiqi.newversion.adapter.LuckDrawAdapter;
import com.welnelin.android.haoshiqi.newversion.model.LuckDrawModel;
import com.welnelin.android.haoshiqi.newversion.utils.PullRefreshHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 抽奖列表
 */
public class LuckDrawListActivity extends DWDActivity {
    /**
     * Local broadcasts with this action are expected to carry `id` and `state` int extras; see
     * `StateChangeReceiver`.
     */
    public static final String ACTION_STATE_CHANGE = "action_state_change";
    public View baseTopView;
    public TextView leftTextView, centerTextView;
    public PtrFrameLayout parentLayout;
    public LoadMoreListView listView;
    public BaseAdapter adapter;
    /**
     * One-based page number sent with each request.
     */
    public int pageIndex = 1;

    public ArrayList<LuckDrawModel> dataList = new ArrayList<>();

    public LuckDrawListRequest listRequest;
    public Timer timer;
    public StateChangeReceiver receiver;

    @Override
    public View initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_luck_draw_list);
        baseTopView = ViewHelper.getView(this, R.id.view_base_top);
        parentLayout = ViewHelper.getView(this, R.id.pf_refresh);
        listView = ViewHelper.getView(this, R.id.lv_list);
        leftTextView = ViewHelper.getView(this, R.id.tv_base_top_left);
        centerTextView = ViewHelper.getView(this, R.id.tv_base_top_center);
        // Registered during creation and unregistered in `onDestroy`, so updates arrive even while
        // the activity is paused.
        regReceiver();
        return null;
    }

    @Override
    public void initListeners(Bundle savedInstanceState) {
        centerTextView.setText(R.string.luck_draw_list);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackSPM.markActive();
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position counts header views, so it is shifted to a data index and
                // bounds-checked against `dataList`. For example, with one header, position 3
                // opens `dataList.get(2)` and position 0 (the header) is ignored.
                if (position >= listView.getHeaderViewsCount() && position <= listView.getHeaderViewsCount() + listView.getCount() - 1) {
                    position = position - listView.getHeaderViewsCount();
                    if (position < dataList.size() && position >= 0) {
                        LuckDrawModel data = dataList.get(position);
                        Intent intent = new Intent(LuckDrawListActivity.this, LuckDrawGoodsDetailActivity.class);
                        intent.putExtra("activity_id", data.getPinActivitiesId());
                        startActivity(intent);
                    }
                }
            }
        });
        listView.setLoadMoreListener(new LoadMoreListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageIndex advances before the request and steps back if the request errors.
                pageIndex++;
                getLuckDrawList();
            }
        });
        PullRefreshHelper.init(parentLayout, new PullRefreshHelper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to the first page. The old rows stay on screen until a successful
                // response clears them.
                pageIndex = 1;
                getLuckDrawList();
            }
        }, true);
        // The adapter is given `dataList` itself, so changing that list and calling
        // `notifyDataSetChanged` redraws the rows.
        adapter = new LuckDrawAdapter(this, dataList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        ViewUtils.forceSetBackgroundColor(baseTopView, R.color.new_white_bar);
        startTimer();
    }

    /**
     * 获取抽奖列表
     */
    private void getLuckDrawList() {
        // Cancelling the old request stops a refresh and a load-more from both delivering into
        // `dataList`.
        if (listRequest != null) {
            listRequest.cancelRequest();
        }
        listRequest = new LuckDrawListRequest(new DataCallback<Envelope<LuckDrawListModel>>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                // Undoes the increment from `onLoadMore`. For example, if page 3 fails,
                // `pageIndex` returns to 2 and the next load-more asks for page 3 again. Page 1
                // never goes below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (parentLayout != null) {
                    parentLayout.refreshComplete();
                    listView.onLoadMoreFinish();
                }
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope<LuckDrawListModel> response) {
                // The refresh and load-more indicators are stopped even when the envelope reports
                // failure.
                if (parentLayout != null) {
                    adapter.notifyDataSetChanged();
                    parentLayout.refreshComplete();
                    listView.onLoadMoreFinish();
                }
                if (response.isSuccess()) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    if (response.data != null) {
                        if (response.data.getList() != null) {
                            dataList.addAll(response.data.getList());
                        }
                        // More pages exist while the current page is below the total. For example,
                        // page 2 of 3 gives true and page 3 of 3 gives false.
                        listView.setIsHasMore(pageIndex < response.data.getTotalPage());
                        adapter.notifyDataSetChanged();
                    }
                    if (pageIndex == 1) {
                        // The timer is restarted after the first page loads, because a
                        // `startTimer` call from `onResume` made before any data arrived creates
                        // no timer.
                        startTimer();
                    }
                } else {
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }
        });
        listRequest.setPageIndex(pageIndex);
        listRequest.setTarget(this);
        listRequest.doRequest(null);
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // Stopping first keeps at most one timer ticking.
        stopTimer();
        // With an empty list no timer is created, so no ticks run.
        if (dataList != null && dataList.size() > 0) {
            timer = new Timer();
            // The first tick comes after 1000 ms and then every 1000 ms on the timer's background
            // thread. The work is posted to `listView` so the views are touched on the UI thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyTimeChange();
                            }
                        });
                    }
                }
            }, 1000, 1000);
        }
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 通知更新时间
     */
    private void notifyTimeChange() {
        // Only the row views currently attached to the list are visited, not the whole data list.
        // Children whose tag is not a `LuckDrawAdapter.ViewHolder` are skipped.
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (i < listView.getChildCount()) {
                Object object = listView.getChildAt(i).getTag();
                if (object != null && object instanceof LuckDrawAdapter.ViewHolder) {
                    final LuckDrawAdapter.ViewHolder viewHolder = (LuckDrawAdapter.ViewHolder) object;
                    final TextView operTextView = viewHolder.getOperTextView();
                    // The listener is reinstalled on every tick, replacing the previous one. Every
                    // status sets white text. Statuses 2 and 3 also get the red background, their
                    // own label, and a click that opens the detail page for that row's activity
                    // id. Other values change nothing else.
                    viewHolder.getDataModel().setListener(new LuckDrawSkuInfoDetail.OnStatusChangedListener() {
                        @Override
                        public void onStatusChanged(int i) {
                            operTextView.setTextColor(getResources().getColor(R.color.white));
                            switch (i) {
                                case 2:
                                    operTextView.setBackgroundResource(R.drawable.shape_round_red);
                                    operTextView.setText(R.string.luck_draw_soon);
                                    operTextView.setOnClickListener(new OnClickListenerWithCheck() {
                                        @Override
                                        public void onTrulyClick(View v) {
                                            Intent intent = new Intent(LuckDrawListActivity.this, LuckDrawGoodsDetailActivity.class);
                                            intent.putExtra("activity_id", viewHolder.getDataModel().getPinActivitiesId());
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                                case 3:
                                    operTextView.setBackgroundResource(R.drawable.shape_round_red);
                                    operTextView.setText(R.string.luck_draw_ing);
                                    operTextView.setOnClickListener(new OnClickListenerWithCheck() {
                                        @Override
                                        public void onTrulyClick(View v) {
                                            Intent intent = new Intent(LuckDrawListActivity.this, LuckDrawGoodsDetailActivity.class);
                                            intent.putExtra("activity_id", viewHolder.getDataModel().getPinActivitiesId());
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                            }

                        }
                    });
                    // The row's time text is reread from its model each second.
                    viewHolder.getTimeTextView().setText(viewHolder.getDataModel().getTime());
                }
            }
        }
    }

    private void regReceiver() {
        receiver = new StateChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_STATE_CHANGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in `regReceiver`.
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * 抽奖提醒状态变化时刷新列表
     */
    public class StateChangeReceiver extends BroadcastReceiver {
        private StateChangeReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a positive `id` or with a `state` of 0 are ignored.
            int id = intent.getIntExtra("id", 0);
            if (id > 0) {
                int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    return;
                }
                if (dataList != null) {
                    for (LuckDrawModel model : dataList) {
                        // The loop doesn't stop at the first match, so every model with this id is
                        // updated and the adapter is notified once per match.
                        if (model.getPinActivitiesId() == id) {
                            model.setRemindStatus(state);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
