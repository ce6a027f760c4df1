/*
 * Feeds a RecyclerView with one row per user task plus an optional trailing footer row.
 * setTaskData fills or replaces mTaskLists, and showFooterView or hideFooterView toggle the footer
 * and set its type. Each of them then hands a full notifyDataSetChanged to the TaskExecutors
 * main-thread executor. getItemCount and getItemViewType both read isShowFooter, so the footer is
 * always the last position and task rows keep indices 0 to size-1, which onBindViewHolder relies
 * on when it indexes mTaskLists.
 */
package com.welnelin.android.haoshiqi.profile.usertask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.arch.platform.executor.TaskExecutors;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.view.common.FooterHolder;
import com.welnelin.android.haoshiqi.profile.usertask.holder.UserTaskListHolder;
import com.welnelin.android.haoshiqi.profile.usertask.model.UserTaskModel;

import java.util.ArrayList;

/**
 * 用户任务主列表适配器
 */
public class UserTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing rows for the task positions; adapter position i maps to index i here.
     */
    public ArrayList<UserTaskModel.UserTaskList> mTaskLists = new ArrayList<>();

    public LayoutInflater mInflater;

    /**
     * Both view types are negative. onCreateViewHolder only tests for TYPE_FOOTER, so any other
     * type gets a task holder.
     */
    public static final int TYPE_FOOTER = -1;

    public static final int TYPE_TASKLIST = -2;

    // 是否显示底部
    public boolean isShowFooter = false;

    /**
     * Footer variant passed to FooterHolder.newMessage at bind time. Only showFooterView changes
     * it, so hiding the footer keeps the last type.
     */
    public int footerType = 0;

    public UserTaskAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public int getFooterType() {
        return footerType;
    }

    @Override
    public int getItemCount() {
        // Example: three tasks with the footer shown give 4 items, with positions 0 to 2 for tasks
        // and 3 for the footer.
        return mTaskLists.size() + (isShowFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowFooter() && position == (getItemCount() - 1)) {
            return TYPE_FOOTER;
        }
        else {
            return TYPE_TASKLIST;
        }
    }

    public void hideFooterView() {
        // Only the flag is cleared; footerType keeps its previous value for the next
        // showFooterView.
        isShowFooter = false;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public boolean isEmpty(){
        return mTaskLists.size() <= 0;
    }


    // FooterView用于显示加载更多的View
    public boolean isShowFooter() {
        return isShowFooter;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserTaskListHolder) {
            UserTaskListHolder holderList = (UserTaskListHolder) holder;
            // Indexing by position works because UserTaskListHolder is only created for non-footer
            // types, which occupy positions below mTaskLists.size().
            UserTaskModel.UserTaskList userTaskList = mTaskLists.get(position);
            holderList.onBindData(userTaskList);
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            FooterHolder.FooterMessage msg = FooterHolder.newMessage(footerType);
            footerHolder.onBindData(msg);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != TYPE_FOOTER) {
            return new UserTaskListHolder(mInflater.inflate(R.layout.usertask_holder_list, parent, false));
        }
        else {
            return new FooterHolder(mInflater.inflate(R.layout.layout_model_footer, parent, false), null);
        }
    }

    // 填充任务数据
    public void setTaskData(ArrayList<UserTaskModel.UserTaskList> taskLists, boolean clear) {
        // With clear true the incoming list replaces the old rows; with false it is appended after
        // them.
        if (clear) {
            mTaskLists.clear();
        }
        // A null or empty list adds nothing but still triggers the refresh, so clear=true with no
        // data empties the view.
        if (taskLists != null && !taskLists.isEmpty()) {
            mTaskLists.addAll(taskLists);
        }
        TaskExecutors.getInstance().mainThread().execute(notifyRunnable);
    }

    public void showFooterView(int type) {
        isShowFooter = true;
        // The type is stored before the refresh is posted, so the footer row binds with the new
        // value.
        footerType = type;
        TaskExecutors.getInstance().mainThread().execute(notifyFooterViewRunnable);
    }

    public Runnable notifyFooterViewRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // This refreshes the whole list, since the footer row may have been added or removed.
                // Any exception from the notify call is ignored.
                notifyDataSetChanged();
            } catch (Throwable throwable) {
            }
        }
    };
    /**
     * Same full refresh as notifyFooterViewRunnable, used after task data changes; an exception
     * from notifyDataSetChanged is swallowed here as well.
     */
    public Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                notifyDataSetChanged();
            } catch (Throwable throwable) {
            }
        }
    };
}
