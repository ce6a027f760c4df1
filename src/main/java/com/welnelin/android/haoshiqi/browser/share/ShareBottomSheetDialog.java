/*
 * Shows a bottom sheet that lists share channels in a grid and starts the share when one is
 * tapped. showShare turns a comma-separated channel string into IconItems, sizes the grid columns
 * to the item count, stores the ShareBean and shows the sheet. A tap in ShareAdapter reaches the
 * dialog's own listener, which dismisses, notifies the external listener and then calls
 * ShareUtils.showShare with the stored bean and the item's key. Every constructor wires the views
 * and adapter once through initView.
 */
package com.welnelin.android.haoshiqi.browser.share;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.browser.model.ShareBean;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareBottomSheetDialog extends BottomSheetDialog {
    /**
     * Stored in IconItem.id; the share itself is routed by the string key, not by these numbers.
     */
    public static final int ID_WEIXIN = 0;
    public static final int ID_WEIXIN_TIMELINE = 1;
    public static final int ID_QQ = 2;
    public static final int ID_QZONE = 3;
    public static final int ID_WEIBO = 4;
    public static final int ID_COPY_LINK = 5;
    public static final int ID_IMAGE = 6;
    /**
     * Upper bound on the grid's span count.
     */
    public static final int MAX_COLUMN_SIZE = 4;

    public RecyclerView mRecyclerView;
    public GridLayoutManager mLayoutManager;

    public ShareAdapter mShareAdapter;
    public OnItemClickListener listener;
    public ShareBean mShareBean;

    public ShareBottomSheetDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShareBottomSheetDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public ShareBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initView();
    }

    /**
     * Splits on commas and maps names to items in input order. Empty pieces and any name other
     * than qq, weixin_timeline or weixin are dropped, so "weixin,,qq,weibo" gives two items,
     * WeChat friends then QQ. Repeated names give repeated items.
     */
    private ArrayList<IconItem> getShareList(String shareList) {
        ArrayList<IconItem> itemList = new ArrayList<>();
        String[] channelList = shareList.split(",");
        for (String channel : channelList) {
            if (TextUtils.isEmpty(channel)) {
                continue;
            }
            switch (channel) {
                case "qq":
                    itemList.add(new IconItem(ID_QQ, ShareUtils.KEY_QQ, "QQ", R.drawable.ic_qq, ""));
                    break;
                case "weixin_timeline":
                    itemList.add(new IconItem(ID_WEIXIN_TIMELINE, ShareUtils.KEY_WECHAT_TIMELINE, "朋友圈", R.drawable.ic_share_wechat_f, ""));
                    break;
                case "weixin":
                    itemList.add(new IconItem(ID_WEIXIN, ShareUtils.KEY_WECHAT, "微信好友", R.drawable.ic_share_wechat, ""));
                    break;
            }
        }
        return itemList;
    }

    /**
     * Every constructor calls this right after super, so the fields exist before showShare runs.
     * If the layout lacks the recycler view, the layout manager and adapter stay null and
     * showShare skips them.
     */
    private void initView() {
        setContentView(R.layout.layout_model_share_dialog);
        mRecyclerView = findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            // A starting span count of three; showShare replaces it before each display.
            mLayoutManager = new GridLayoutManager(getContext(), 3);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mRecyclerView.setHasFixedSize(true);
            mShareAdapter = new ShareAdapter(getContext());

            mRecyclerView.setAdapter(mShareAdapter);
            //设置分享监听
            mShareAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(String channel, IconItem iconItem) {
                    // Dismisses first, then notifies the outside listener, then shares, so the
                    // listener sees the tap before ShareUtils acts on mShareBean.
                    if (isShowing()) {
                        dismiss();
                    }
                    if (listener != null) {
                        listener.onItemClick(channel, iconItem);
                    }
                    ShareUtils.showShare(getContext(), mShareBean, channel);
                }

                @Override
                public void onCancelClick() {
                    if (listener != null) {
                        listener.onCancelClick();
                    }
                }
            });
        }
        // This button only dismisses; neither listener's onCancelClick is called from here.
        View cancel = findViewById(R.id.btn_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns without showing when the bean is null or no supported channel remains. Columns are
     * min(count, 4): five items give 4 columns, and two items give 2.
     */
    public void showShare(ShareBean shareBean, String channelList) {
        ArrayList<IconItem> chanelItems = getShareList(channelList);
        if (shareBean == null || chanelItems == null || chanelItems.isEmpty()) {
            return;
        }
        this.mShareBean = shareBean;
        if (mLayoutManager != null) {
            mLayoutManager.setSpanCount(chanelItems.size() <= MAX_COLUMN_SIZE
                    ? chanelItems.size() : MAX_COLUMN_SIZE);
        }
        if (mShareAdapter != null) {
            mShareAdapter.setItemList(chanelItems);
        }
        // Dismissing a sheet already on screen before show() lets a repeated call redisplay it
        // with the new items.
        if (isShowing()) {
            dismiss();
        }
        show();
    }

    public static class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ViewHolder> {

        public ArrayList<IconItem> mItemList = new ArrayList<>();
        public LayoutInflater inflater;
        public OnItemClickListener listener;

        public ShareAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return mItemList.size();
        }

        /**
         * Replaces the content rather than appending, so a null or empty list clears the grid;
         * notifyDataSetChanged redraws every cell.
         */
        public void setItemList(ArrayList<IconItem> itemList) {
            mItemList.clear();
            if (itemList != null && !itemList.isEmpty()) {
                mItemList.addAll(itemList);
            }
            notifyDataSetChanged();
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            viewHolder.onBindData(mItemList.get(i));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.layout_model_share_item, viewGroup, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mIconView;
            public TextView mTitleView;
            public IconItem itemData;

            public ViewHolder(View view) {
                super(view);
                mIconView = view.findViewById(R.id.iv_icon);
                mTitleView = view.findViewById(R.id.tv_title);
                view.setOnClickListener(this);
            }

            public void onBindData(IconItem iconItem) {
                this.itemData = iconItem;
                // A resId of 0 sets no image, so a recycled cell keeps whatever icon it showed
                // before.
                if (iconItem.resId != 0) {
                    mIconView.setImageResource(iconItem.resId);
                }
                // String.valueOf shows a null title as the text "null" instead of throwing.
                mTitleView.setText(String.valueOf(iconItem.title));
            }

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Passes the item's key string, such as "weixin", as the channel that
                    // ShareUtils switches on.
                    listener.onItemClick(itemData.key, itemData);
                }
            }
        }
    }

    /**
     * A class with empty default methods, so callers override only the callback they need.
     */
    public static class OnItemClickListener {
        public void onItemClick(String channel, IconItem iconItem) {

        }

        public void onCancelClick() {

        }
    }

    /**
     * Describes one grid cell: id is one of the ID_ constants, key is the channel string sent to
     * ShareUtils, and title and resId fill the cell.
     */
    public static class IconItem implements Serializable {
        public int id;
        public int resId;
        public String title;
        public String key;
        public String tag;
        public boolean available;

        public IconItem(int id, String key, String title, int resId, String tag) {
            this.id = id;
            this.key = key;
            this.title = title;
            this.resId = resId;
            this.tag = tag;
        }
    }

}
