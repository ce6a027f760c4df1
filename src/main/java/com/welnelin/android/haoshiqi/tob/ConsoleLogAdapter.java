/*
 * Renders log lines as colored rows for a ListView. It keeps the list passed to its constructor
 * without copying it, so its count and rows follow whatever the owner puts in that list before
 * calling notifyDataSetChanged. Each row's color comes from the line's first letter, and the text
 * up to the first colon is hidden.
 */
package com.welnelin.android.haoshiqi.tob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.ViewHelper;

import java.util.List;

public class ConsoleLogAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list, read directly on every getCount and getView call.
     */
    private List<String> mLogs;

    public ConsoleLogAdapter(Context context, List<String> logs) {
        mContext = context;
        mLogs = logs;
    }

    @Override
    public int getCount() {
        return mLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are inflated once and then recycled; the ViewHolder stored in the tag saves looking
        // up the TextView again on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_console_log, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String text = mLogs.get(position);
        // A line starting with V, D, I, W or E is colored by that letter, so "W/hybrid: slow" is
        // blue; any other first character falls through to black.
        if (text.startsWith("V")) {
            viewHolder.tvLog.setTextColor(mContext.getResources().getColor(R.color.grey));
        } else if (text.startsWith("D")) {
            viewHolder.tvLog.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (text.startsWith("I")) {
            viewHolder.tvLog.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if (text.startsWith("W")) {
            viewHolder.tvLog.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else if (text.startsWith("E")) {
            viewHolder.tvLog.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            viewHolder.tvLog.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // Everything up to and including the first colon is dropped, so "D/hybrid( 42): ready"
        // shows " ready"; a line with no colon, or with a colon only at index 0, is shown whole.
        int index = text.indexOf(":");
        if (index > 0) {
            text = text.substring(index + 1);
        }
        viewHolder.tvLog.setText(text);

        return convertView;
    }

    static class ViewHolder {
        TextView tvLog;

        ViewHolder(View view) {
            tvLog = ViewHelper.getView(view, R.id.tv_log);
        }
    }

}
