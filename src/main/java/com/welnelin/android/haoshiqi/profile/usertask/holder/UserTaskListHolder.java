/*
 * Binds one task card: its title, a status label whose text and colour follow opStatus, an
 * optional reason line, and a nested RecyclerView of the task's stages. For a task with stages,
 * each bind builds a fresh UserTaskStageAdapter and LinearLayoutManager and passes the task's
 * opStatus down. That status is what lets the stage rows decide whether to run a countdown.
 */
package com.welnelin.android.haoshiqi.profile.usertask.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.common.list.holder.MultiTypeHolder;
import com.welnelin.android.haoshiqi.profile.usertask.adapter.UserTaskStageAdapter;
import com.welnelin.android.haoshiqi.profile.usertask.model.NewStageList;
import com.welnelin.android.haoshiqi.profile.usertask.model.UserTaskModel;

import java.util.ArrayList;

/**
 * 任务列表Holder
 */
public class UserTaskListHolder extends MultiTypeHolder<UserTaskModel.UserTaskList> {

    public TextView tvTaskTitle;

    public TextView taskStatus;

    public TextView taskReason;

    public LinearLayout taskContent;

    public RecyclerView recyclerView;

    public LinearLayoutManager mLayoutManager;

    public UserTaskStageAdapter adapter;

    public UserTaskListHolder(View view) {
        super(view);

        tvTaskTitle = view.findViewById(R.id.tv_task_title);
        taskStatus = view.findViewById(R.id.task_status);
        taskReason = view.findViewById(R.id.task_reason);
        taskContent = view.findViewById(R.id.task_content);
        recyclerView = view.findViewById(R.id.recycler_view);

    }

    @Override
    public void onBindData(UserTaskModel.UserTaskList userTaskList) {
        super.onBindData(userTaskList);
        tvTaskTitle.setText(userTaskList.getTitle());

        int opStatus = userTaskList.getOpStatus();
        // Only 1, 2 and 3 are handled. Any other value leaves the label text and colour from the
        // previous bind of this holder.
        switch(opStatus) {
            case 1:
                taskStatus.setText("进行中");
                taskStatus.setTextColor(itemView.getResources().getColor(R.color.color_333333));
                break;
            case 2:
                taskStatus.setText("已完成");
                taskStatus.setTextColor(itemView.getResources().getColor(R.color.red_f21833));
                break;
            case 3:
                taskStatus.setText("已失败");
                taskStatus.setTextColor(itemView.getResources().getColor(R.color.color_999999));
                break;
        }
        // The reason line is shown only for non-empty status text. Otherwise it is hidden, so a
        // reused card does not keep an old reason.
        if (!TextUtils.isEmpty(userTaskList.getOpStatusText())) {
            taskReason.setVisibility(View.VISIBLE);
            taskReason.setText(userTaskList.getOpStatusText());
        } else {
            taskReason.setVisibility(View.GONE);

        }

        ArrayList<NewStageList> newStageLists = userTaskList.getNewStageList();
        // The stage list is rebuilt only when stages exist. Otherwise the recycler view's
        // adapter is cleared.
        if (newStageLists != null && !newStageLists.isEmpty()) {
            // Clears any child views of the task_content container before the stages are shown.
            taskContent.removeAllViews();
            // A new adapter is made on each bind. Reusing the old one would add these stages after
            // the previous task's, because its setData appends to its list.
            adapter = new UserTaskStageAdapter(itemView.getContext());
            adapter.setData(newStageLists, userTaskList.getOpStatus());
            recyclerView.setAdapter(adapter);
            // Vertical, non-reversed layout for the stage rows.
            mLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
        } else {
            recyclerView.setAdapter(null);
        }

    }
}
