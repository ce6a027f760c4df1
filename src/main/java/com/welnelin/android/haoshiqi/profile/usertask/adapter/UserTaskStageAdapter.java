/*
 * Lists the stages of one task with a single view type, one UserTaskHolder per NewStageList entry.
 * setData appends stages and stores one opStatus that every row shares. onBindViewHolder hands
 * that status to the holder before binding the stage, and onViewRecycled stops a recycled holder's
 * countdown timer.
 */
package com.welnelin.android.haoshiqi.profile.usertask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.profile.usertask.holder.UserTaskHolder;
import com.welnelin.android.haoshiqi.profile.usertask.model.NewStageList;

import java.util.ArrayList;

/**
 * 用户任务阶段数据列表
 */
public class UserTaskStageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater mInflater;
    // 该任务下的阶段数据
    public ArrayList<NewStageList> mStageLists = new ArrayList<>();

    /**
     * Task-wide status applied to every row. Only 1 lets a row start a countdown.
     */
    public int mOpStatus;

    public UserTaskStageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return mStageLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserTaskHolder) {
            UserTaskHolder taskHolder = (UserTaskHolder) holder;
            // This must come before onBindData, which reads mOpStatus to decide whether to show
            // and start the countdown.
            taskHolder.setData(mOpStatus);
            taskHolder.onBindData(mStageLists.get(position));
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // A recycled row's countdown stops here; its next bind starts a new one.
        if (holder instanceof UserTaskHolder && ((UserTaskHolder) holder).timer != null) {
            ((UserTaskHolder) holder).timer.cancel();
            ((UserTaskHolder) holder).timer = null;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserTaskHolder(mInflater.inflate(R.layout.layout_usertask, parent, false));
    }

    /**
     * 填充数据
     * @param stageLists 阶段列表
     * @param opStatus 状态， 1：进行中，2：已完成
     */
    public void setData(ArrayList<NewStageList> stageLists, int opStatus) {
        // Stages are appended to whatever the adapter already holds; a null list adds nothing but
        // still refreshes with the new status.
        if (stageLists != null) {
            mStageLists.addAll(stageLists);
        }
        mOpStatus = opStatus;
        notifyDataSetChanged();
    }
}
