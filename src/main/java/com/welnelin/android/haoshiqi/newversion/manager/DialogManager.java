/*
 * Builds, caches and shows dialogs for one activity, held weakly so the manager does not keep the
 * activity alive. Callers chain create(type), then setters for title, message, list items and
 * button listeners, then show(). The setters work on view fields that create() points at the
 * chosen dialog, and most of them do nothing when that dialog type lacks the view or the activity
 * is gone. One dialog per type is cached in dialogSparseArray and reused by later create calls.
 * mDialogCount counts shows per type, so cancel dismisses only once cancels have matched the
 * shows.
 */
package com.welnelin.android.haoshiqi.newversion.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.newversion.adapter.ListDialogAdapter;
import com.welnelin.android.haoshiqi.newversion.imp.ListDialogDataImp;
import com.welnelin.android.haoshiqi.newversion.model.SimpleListDialogModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：dialog管理类
 */
public class DialogManager {
    /**
     * Building, show and cancel all return quietly when this no longer yields an activity.
     */
    public WeakReference<Activity> activityWeakReference;
    /**
     * These view fields are set when a dialog is built. Reusing a cached dialog reassigns them
     * from that dialog's views.
     */
    public TextView mSureTextView;
    public TextView mCancelTextView;
    public ListView mListView;
    public TextView mMsgTextView;
    public TextView mTitleTextView;
    public Dialog mDialog;

    /**
     * Keyed by the DIALOG_ type constants; an entry is added only when no dialog is cached for
     * that type yet.
     */
    public SparseArray<Dialog> dialogSparseArray;

    public static final int DIALOG_PROGRESS = 0;
    public static final int DIALOG_ALERT = 1;
    public static final int DIALOG_LIST = 2;
    public static final int DIALOG_LIST_CANCEL = 3;

    /**
     * Type of the last create call. show, cancel and newly built list adapters all read it.
     */
    public int currentDialogType=0;

    /**
     * Show count per dialog type. show adds one; cancel removes one and dismisses only when the
     * count was missing or 1. Example: two shows of a type give 2, the first cancel leaves 1
     * without dismissing, and the second removes the entry and dismisses.
     */
    public HashMap<Integer,Integer> mDialogCount =  new HashMap<>();


    public DialogManager(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
        dialogSparseArray = new SparseArray<>();
    }

    /**
     * 创建对应type的dialog，已创建的dialog会被缓存复用
     */
    private void createWithType(int dialogType) {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }

        Dialog tempDialog =  dialogSparseArray.get(dialogType);
        // Switching to a different type, or to one not yet built, first cancels the dialog
        // currently held, through the count rule in cancel.
        if (mDialog!=null && mDialog!=tempDialog){
            cancel();
        }
        mDialog=tempDialog;
        // A type whose layout lacks a view gets null from findViewById, which makes the matching
        // setter do nothing.
        if (mDialog!=null) {
            mSureTextView = mDialog.findViewById(R.id.tv_dialog_sure);
            mCancelTextView = mDialog.findViewById(R.id.tv_dialog_cancel);
            mTitleTextView = mDialog.findViewById(R.id.tv_dialog_title);
            mMsgTextView = mDialog.findViewById(R.id.tv_dialog_msg);
            mListView = mDialog.findViewById(R.id.lv_dialog_list);
        }
        if (mDialog==null) {
            // An unknown type builds nothing, so mDialog stays null and show does nothing.
            switch (dialogType) {
                case DIALOG_PROGRESS:
                    createProgressDialog();
                    break;
                case DIALOG_ALERT:
                    createDefaultDialog();
                    break;
                case DIALOG_LIST:
                    createListDialog();
                    break;
                case DIALOG_LIST_CANCEL:
                    createlistCancelDialog();
                    break;
            }
            dialogSparseArray.put(dialogType,mDialog);
        }
    }

    /**
     * 创建标准的dialog,包含title，message以及两个button
     */
    private void createDefaultDialog() {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        mDialog = new Dialog(activity, R.style.base_dialog_theme);
        View view = View.inflate(activity, R.layout.new_dialog_base, null);
        mSureTextView = ViewHelper.getView(view, R.id.tv_dialog_sure);
        mCancelTextView = ViewHelper.getView(view, R.id.tv_dialog_cancel);
        mTitleTextView = ViewHelper.getView(view, R.id.tv_dialog_title);
        mMsgTextView = ViewHelper.getView(view, R.id.tv_dialog_msg);
        mDialog.setContentView(view);
        // The default buttons only dismiss, without touching mDialogCount. They read the mDialog
        // field when clicked, so they dismiss whichever dialog the manager holds at that moment.
        // The sure and cancel listener setters replace them.
        mCancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mSureTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Integer division happens before multiplying: a width of 1080 gives 1080 / 6 = 180, then
        // 180 * 5 = 900.
        mDialog.getWindow().getAttributes().width = PhoneUtils.getPhoneWidth(activity) / 6 * 5;
    }

    /**
     * 创建列表dialog,包含title和列表
     */
    private void createListDialog() {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        mDialog = new Dialog(activity, R.style.base_dialog_theme);
        View view = View.inflate(activity, R.layout.new_dialog_list, null);
        mListView = ViewHelper.getView(view, R.id.lv_dialog_list);
        mTitleTextView = ViewHelper.getView(view, R.id.tv_dialog_title);
        mDialog.setContentView(view);
        mDialog.getWindow().getAttributes().width = PhoneUtils.getPhoneWidth(activity) / 6 * 5;
    }

    /**
     * 创建进度dialog
     */
    private void createProgressDialog() {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        mDialog = new Dialog(activity, R.style.base_dialog_theme);
        View view = View.inflate(activity, R.layout.new_dialog_progress, null);
        mDialog.setContentView(view);
    }

    /**
     * 创建带取消按钮的列表dialog,显示在屏幕底部
     */
    private void createlistCancelDialog() {
        Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        mDialog = new Dialog(activity, R.style.base_dialog_theme);
        View view = View.inflate(activity, R.layout.new_dialog_list_cancel, null);
        mListView = ViewHelper.getView(view, R.id.lv_dialog_list);
        mTitleTextView = ViewHelper.getView(view, R.id.tv_dialog_title);
        mCancelTextView = ViewHelper.getView(view, R.id.tv_dialog_cancel);
        mDialog.setContentView(view);
        WindowManager.LayoutParams attrs = mDialog.getWindow().getAttributes();
        // Here the dialog takes eight ninths of the width, for example 1080 / 9 * 8 = 960, and is
        // anchored at the bottom edge.
        attrs.width = PhoneUtils.getPhoneWidth(activity) / 9 * 8;
        attrs.gravity = Gravity.BOTTOM;
    }


    /**
     * Same as calling the constructor.
     */
    public static DialogManager install(Activity activity) {
        return new DialogManager(activity);
    }

    /**
     * 关闭dialog
     */
    public void cancel() {
        // With no dialog held or no activity, nothing changes, including the count. Any exception
        // from dismiss is swallowed, and the count entry is removed before dismiss is tried.
        if (mDialog != null) {
            Activity activity = activityWeakReference.get();
            if (activity==null) return;
            Integer dialogCount = mDialogCount.get(currentDialogType);
            if (dialogCount==null || dialogCount<2){
                mDialogCount.remove(currentDialogType);
                try {
                    mDialog.dismiss();
                }catch (Exception e){}
            }else{
                mDialogCount.put(currentDialogType, dialogCount-1);
            }
        }
    }

    /**
     * 取消所有dialog
     */
    public void cancelAll(){
        // Cancels every cached dialog whatever its count. mDialogCount is cleared.
        mDialogCount.clear();
        if (dialogSparseArray!=null){
            // Dialog.cancel, unlike dismiss, also fires any listener set through
            // setOnCancelListener. mDialog stays assigned afterwards.
            for (int i = 0, size = dialogSparseArray.size(); i < size; i++) {
                int key = dialogSparseArray.keyAt(i);
                Dialog dialog = dialogSparseArray.get(key);
                if (dialog!=null)
                    dialog.cancel();
            }
        }
    }

    public DialogManager create(int dialogType){
        createWithType(dialogType);
        // Updated after createWithType, so the cancel of the previous dialog inside it counts
        // against the previous type.
        currentDialogType = dialogType;
        return this;
    }

    /**
     * This and setCancelClickedListener do the same thing: both replace the default dismiss
     * listener, so the new listener must dismiss the dialog itself if that is wanted.
     */
    public DialogManager setCancelClickListener(View.OnClickListener listener) {
        if (mCancelTextView != null && activityWeakReference.get() != null) {
            mCancelTextView.setOnClickListener(listener);
        }
        return this;
    }

    public DialogManager setCancelClickedListener(View.OnClickListener onClickListener) {
        if (mCancelTextView != null && activityWeakReference.get() != null) {
            mCancelTextView.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Each string becomes one SimpleListDialogModel row; a null array changes nothing.
     */
    public DialogManager setDataList(String[] datas) {
        if (datas!=null) {
            List<SimpleListDialogModel> datalist = new ArrayList<>();
            for (String data : datas) {
                SimpleListDialogModel model = new SimpleListDialogModel(data);
                datalist.add(model);
            }
            setDataList(datalist);
        }
        return this;
    }

    /**
     * The first call for a list view creates an adapter styled by currentDialogType. Later calls
     * on the cached dialog reuse that adapter and copy the items in through resetData. The cast
     * expects any existing adapter to be a ListDialogAdapter.
     */
    public DialogManager setDataList(List<? extends ListDialogDataImp> datalist) {
        if (mListView != null && activityWeakReference.get() != null) {
            ListAdapter adapter = mListView.getAdapter();
            if (adapter == null) {
                ListDialogAdapter dialogAdapter = new ListDialogAdapter(activityWeakReference.get(), datalist,currentDialogType);
                mListView.setAdapter(dialogAdapter);
            } else {
                ListDialogAdapter dialogAdapter = (ListDialogAdapter) adapter;
                dialogAdapter.resetData(datalist);
            }
        }
        return this;
    }

    /**
     * Unlike the other setters, this one does not check that the activity is still present.
     */
    public DialogManager setListItemClickedListener(AdapterView.OnItemClickListener onItemClickListener) {
        if (mListView != null) {
            mListView.setOnItemClickListener(onItemClickListener);
        }
        return this;
    }

    /**
     * The resource is resolved only when the dialog has a message view.
     */
    public DialogManager setMessage(int resId) {
        if (mMsgTextView != null && activityWeakReference.get() != null) {
            String message = activityWeakReference.get().getResources().getString(resId);
            setMessage(message);
        }
        return this;
    }

    public DialogManager setMessage(String message) {
        if (mMsgTextView != null && activityWeakReference.get() != null) {
            mMsgTextView.setText(message);
        }
        return this;
    }

    public DialogManager setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        // There is no null check here, so calling this while no dialog is held throws
        // NullPointerException.
        mDialog.setOnCancelListener(onCancelListener);
        return this;
    }

    /**
     * Replaces the default dismiss listener, so the new listener must dismiss the dialog itself if
     * needed.
     */
    public DialogManager setSureClickedListener(final View.OnClickListener onClickListener) {
        if (mSureTextView != null && activityWeakReference.get() != null) {
            mSureTextView.setOnClickListener(onClickListener);
        }
        return this;
    }

    public DialogManager setTitle(String title) {
        if (mTitleTextView != null && activityWeakReference.get() != null) {
            mTitleTextView.setText(title);
        }
        return this;
    }

    public DialogManager setTitle(int resId) {
        // The string is resolved even when the dialog has no title view; the String overload then
        // ignores it.
        if (activityWeakReference.get() != null) {
            String title = activityWeakReference.get().getResources().getString(resId);
            setTitle(title);
        }
        return this;
    }

    public void show() {
        if (mDialog != null) {
            Activity activity = activityWeakReference.get();
            if (activity==null) return;
            // The count rises even if the dialog is already visible, so each show needs its own
            // cancel before the dialog is dismissed. It also rises before show is tried, so it
            // stays raised if show throws and the exception is swallowed.
            Integer dialogCount = mDialogCount.get(currentDialogType);
            if (dialogCount==null){
                mDialogCount.put(currentDialogType, 1);
            }else{
                mDialogCount.put(currentDialogType, dialogCount+1);
            }
            try {
                mDialog.show();
            }catch (Exception e){}
        }
    }
}
