/*
 * Shows one paged list of user tasks for the taskType given at creation. Requests go through
 * getUserTask, which checks the view model's isBuys flag, then sets the page number and a limit of
 * 10. Results come back through the LiveData observed in onCreate, which passes data to the
 * adapter, records whether more pages exist and ends pull-to-refresh. A refresh or retry resets
 * pageNum to 1 with isrefresh set, and scrolling near the end increments it. A failure or a
 * refused request rolls it back. onCreate must run before onCreateView, which uses the view model.
 */
package com.welnelin.android.haoshiqi.profile.usertask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.tracker.TrackerFragment;
import com.welnelin.android.common.utils.FastClickUtils;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.profile.usertask.adapter.UserTaskAdapter;
import com.welnelin.android.haoshiqi.profile.usertask.model.UserTaskModel;
import com.welnelin.android.haoshiqi.profile.usertask.viewmodel.UserTaskViewMode;
import com.welnelin.android.haoshiqi.widget.RetryLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

public class UserTaskFragment extends TrackerFragment {
    public PtrFrameLayout ptrLayout;     // 下拉刷新的父容器
    public RecyclerView mRecyclerView;
    public RetryLayout mRetryLayout;
    /**
     * Page last requested; starts at 1.
     */
    public int pageNum = 1;
    public int taskType;
    public LinearLayoutManager mLayoutManager;
    public UserTaskViewMode userTaskViewMode;
    public UserTaskAdapter userTaskAdapter;
    public int offsetY = 0;//滚动偏移量，用于估算当前页
    /**
     * Set by a reload from page 1; passed to setTaskData with the next non-empty result, then
     * cleared on any result.
     */
    public boolean isrefresh = false;

    /**
     * Stores the type in the arguments Bundle, which Android restores when it recreates the
     * fragment, so taskType survives recreation.
     */
    public static UserTaskFragment getInstance(int i) {
        UserTaskFragment fragment = new UserTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each tab has its own view model and request state.
        userTaskViewMode = ViewModelProviders.of(this).get(UserTaskViewMode.class);
        userTaskViewMode.observeUserTask().observe(this, new Observer<Resource<UserTaskModel>>() {
            @Override
            public void onChanged(@Nullable Resource<UserTaskModel> userTaskModeResource) {
                // Any non-loading result ends the request: isBuys is cleared so getUserTask can
                // send the next one, and the refresh indicator stops. ptrLayout is null until
                // onCreateView runs.
                if (userTaskModeResource.status != Resource.Status.LOADING) {
                    userTaskViewMode.setBuys(false);
                    if (ptrLayout != null) {
                        ptrLayout.refreshComplete();
                    }
                }
                switch (userTaskModeResource.status) {
                    case SUCCESS:
                        ArrayList<UserTaskModel.UserTaskList> taskList = userTaskModeResource.data.getList();
                        // More pages exist only while pageNum is below totalPage; for example,
                        // pageNum 3 and totalPage 3 give false, and the scroll listener then stops
                        // requesting.
                        boolean canLoadmore = pageNum >= userTaskModeResource.data.getTotalPage() ? false : true;      //请求回来看是否可以加载更多
                        userTaskViewMode.setCanLoadmoreTask(canLoadmore);
                        // An empty page leaves the adapter untouched. isrefresh is set by the retry
                        // button and pull-to-refresh and is cleared once the result arrives.
                        if (null != taskList && !taskList.isEmpty()) {
                            userTaskAdapter.setTaskData(taskList, isrefresh);
                        }
                        isrefresh = false;
                        // The empty message appears whenever the adapter holds nothing, including
                        // after a first page with an empty list.
                        if (userTaskAdapter == null || userTaskAdapter.isEmpty()) {
                            mRetryLayout.show("您还没有相关任务");
                        }

                        break;
                    case ERROR:
                        // A failed load-more undoes the increment so the same page is asked for
                        // next time; page 1 is never decremented.
                        if (pageNum > 1) {
                            pageNum = pageNum - 1;
                        }
                        isrefresh = false;
                        ToastUtils.makeToast(userTaskModeResource.errorString());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usertasklist, container, false);
        // Requires creation through getInstance; without arguments getArguments returns null and
        // this line throws.
        taskType = getArguments().getInt("taskType");
        userTaskViewMode.setStatus(taskType);
        ptrLayout = view.findViewById(R.id.pf_refresh);
        mRecyclerView = view.findViewById(R.id.task_recycler_view);
        mRetryLayout = view.findViewById(R.id.error_view);
        mRetryLayout.setOnRetryClickListener(new RetryLayout.OnRetryClickListener() {
            @Override
            public void onRetryClick(int type) {
                // Taps that FastClickUtils reports as too fast are ignored.
                if (FastClickUtils.isFastClick()) {
                    return;
                }
                isrefresh = true;
                pageNum = 1;
                mRetryLayout.hide();
                getUserTask();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Screen height, used as the size of one scrolled page when estimating the current
            // page from offsetY.
            public int height = PhoneUtils.getPhoneHeight(getContext());
            public int page = 1;
            public int lastVisibleItemPosition; //滑动到最底部时的item的position

            public int childCount;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int currentPage;
                // Example: height 2000 and offsetY 4500 give ceil(2.25) = 3; offsets up to one
                // screen count as page 1.
                if (offsetY > height) {
                    /*向上取整*/
                    currentPage = (int) Math.ceil(offsetY * 1.0 / height);
                } else {
                    currentPage = 1;
                }
                if (page != currentPage) {
                    page = currentPage;
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                childCount = mLayoutManager.getItemCount();

                // Loading starts at 75% of the list when it has more than 60 items, otherwise at
                // 40%.
                float finalP = 0.75f;

                if (childCount <= 60) {
                    finalP = 0.4f;
                }
                // Only downward scrolls count. Example: 20 items with last visible position 8 give
                // 0.4, which triggers. With zero items the ratio is NaN or negative infinity, so
                // it never triggers.
                if (lastVisibleItemPosition * 1.0f / childCount >= finalP && dy > 0) {
                    if (!userTaskViewMode.isCanLoadmoreTask()) {
                        // With no more pages, the end footer is shown unless the adapter already
                        // shows a footer of type -6.
                        if (null != userTaskAdapter && !(userTaskAdapter.isShowFooter() && userTaskAdapter.getFooterType() == -6)) {
                            userTaskAdapter.showFooterView(-9002);
                        }
                    } else {
                        // Every qualifying scroll event advances pageNum; getUserTask rolls it
                        // back while a request is in flight, so rapid events do not skip pages.
                        pageNum = pageNum + 1;
                        getUserTask();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down starts only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isrefresh = true;
                pageNum = 1;
                getUserTask();
            }
        });
        // Starts the first load half a second after the view is created, through the same
        // onRefreshBegin path.
        ptrLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);

        // The adapter and layout manager are created after onCreateView has installed the scroll
        // listener that reads mLayoutManager.
        userTaskAdapter = new UserTaskAdapter(getContext());
        mRecyclerView.setAdapter(userTaskAdapter);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void getUserTask() {
        // Refuses to start while a request is in flight and undoes the caller's increment; for
        // example, pageNum 2 goes back to 1.
        if (userTaskViewMode.isBuys()) {
            if (pageNum > 1) {
                pageNum = pageNum - 1;      //正在请求中,pageNum自减
            }
            return;
        }
        // Marked as in flight before the request; the observer clears the flag on the first
        // non-loading result. The page size is fixed at 10.
        userTaskViewMode.setBuys(true);
        userTaskViewMode.setPageNum(pageNum);
        userTaskViewMode.setPageLimit(10);
        userTaskViewMode.getUserTask();
    }

}
