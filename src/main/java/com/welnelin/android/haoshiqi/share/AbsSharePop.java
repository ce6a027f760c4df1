/*
 * Base for bottom share pop-ups: subclasses supply the list of share targets and wire up the
 * inflated layout, while this class builds the PopupWindow once, shows it at the bottom of a
 * parent view and provides a list adapter over the targets. show posts its work to the main thread
 * and reads the activity through a SoftReference. It calls getShareList before initView, so
 * initView can see the list, and stores that list in the field ShareAdapter reads. The ID
 * constants identify targets in IconItem.id.
 */
package com.welnelin.android.haoshiqi.share;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public abstract class AbsSharePop {

    public static final int ID_WEIXIN = 0;
    public static final int ID_WEIXIN_TIMELINE = 1;
    public static final int ID_QQ = 2;
    public static final int ID_QZONE = 3;
    public static final int ID_WEIBO = 4;
    public static final int ID_COPY_LINK = 5;

    /**
     * Bound to the main looper so show can be called from any thread while the window is built and
     * shown on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public SoftReference<Activity> mContextRef;
    public PopupWindow mPopupWindow;
    public ArrayList<IconItem> list;

    public AbsSharePop(Activity context){
        this.mContextRef = new SoftReference<>(context);
    }

    public abstract void initView(View contentView);

    public abstract ArrayList<IconItem> getShareList(String type);
    
    public void show(final View parent, final String type, final int layout){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The window is built only on the first successful call; later calls reuse it and
                // ignore their type and layout arguments.
                if(mPopupWindow == null){
                    if(mContextRef == null){
                        return;
                    }
                    Activity context = mContextRef.get();
                    if(context == null || context.isFinishing()){
                        return;
                    }
                    View contentView = View.inflate(context, layout, null);
                    list = getShareList(type);

                    // With no targets nothing is built or shown and mPopupWindow stays null, so a
                    // later call tries again.
                    if(list == null || list.isEmpty()){
                        return;
                    }
                    initView(contentView);
                    // Created with wrapped size and then resized to fill the parent; focusable and
                    // outside-touchable with a background drawable lets touches outside the
                    // content close it.
                    mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                }

                // A window that is already showing is closed first so it can be shown again at the
                // bottom; errors from dismiss are ignored.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    try {
                        mPopupWindow.dismiss();
                    } catch (Throwable ignore) {
                    }
                }
                mPopupWindow.showAtLocation(parent, Gravity.BOTTOM,0,0);
            }
        });
    }
    
    public void dismiss(){
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
    
    /**
     * Right-pads str with zeros up to length, treating null as empty; a string that is already
     * that long or longer comes back unchanged because the loop does not run. Example: "1" with
     * length 3 gives "100", and null gives "000".
     */
    public String addSufBits(String str, int length){
        if(str == null){
            str = "";
        }
        int addLen = length - str.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addLen; i++) {
            sb.append("0");
        }
        return str + sb;
    }
    
    /**
     * Adapter over the list field that reuses row views through a ViewHolder stored as the row's
     * tag; each row shows the item's icon resource and title.
     */
    public class ShareAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView item;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(mContextRef.get(), R.layout.model_share_pop_item, null);
                holder.icon = convertView.findViewById(R.id.iv_icon);
                holder.item = convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            IconItem item = list.get(position);
            holder.icon.setImageResource(item.resId);
            holder.item.setText(item.title);
            return convertView;
        }
    }
    
    public class IconItem{
        public int id;
        public String title;
        public String tag;
        public int resId;
        public boolean available;
        
        public IconItem(int id, String title, int resId, String tag){
            this.id = id;
            this.title = title;
            this.resId = resId;
            this.tag = tag;
        }
    }
}
