/*
 * Shows a one-line news ticker on the home page that cycles through the model's titles every three
 * seconds with slide animations. A Handler message loop drives next(), which advances the shared
 * position index, and tapping the ticker shows the current title in a toast. The inflated layout
 * is attached to the FrameLayout item view on the first bind only, and each bind restarts the
 * timer.
 */
package com.welnelin.android.haoshiqi.home.view.holder;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.home.model.DataModel;
import com.welnelin.android.haoshiqi.home.model.News;
import com.welnelin.android.haoshiqi.home.view.common.MultiTypeHolder;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class NewsHolder extends MultiTypeHolder<DataModel<News>> {

    public View mRootView;
    public ImageView mIcon;
    public TextSwitcher mTextSwitcher;
    public boolean init = false;
    public static final int NEXT = 1;
    public static final int DELAY = 3000;
    public HashMap<String, Object> mProperties = new HashMap<>();
    /**
     * Each NEXT message advances the ticker and then reschedules itself, so one message keeps the
     * rotation going until pending messages are removed.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == NEXT) {
                next();
                mHandler.sendEmptyMessageDelayed(NEXT, DELAY);
            }
            return true;
        }
    });
    // 当前展示的页面
    public int position = 0;

    public NewsHolder(final View itemView) {
        super(itemView);
        mRootView = View.inflate(itemView.getContext(), R.layout.layout_model_home_news, null);
        mIcon = mRootView.findViewById(R.id.news_icon);
        mTextSwitcher = mRootView.findViewById(R.id.news_view);
        // The factory supplies the TextViews the switcher alternates between: one line each,
        // ellipsized at the end, filling the switcher, in dark grey.
        mTextSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(itemView.getContext());
                textView.setMaxLines(1);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setTextColor(Color.argb(255, 51, 51, 51));
                return textView;
            }
        });
        mTextSwitcher.setInAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.news_slide_in_bottom));
        mTextSwitcher.setOutAnimation(AnimationUtils.loadAnimation(itemView.getContext(), R.anim.news_slide_out_top));
        mTextSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                News data = getCurrentData();
                if (data != null) {
                    Toast.makeText(itemView.getContext(), "" + data.getTitle(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Nullable
    private News getCurrentData() {
        if (this.itemData == null) {
            return null;
        }
        ArrayList<News> dataList = this.itemData.getList();
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        if (dataList.size() == 1 || position <= 0) {
            return dataList.get(0);
        }
        return dataList.get(position);
    }

    private void next() {
        if (this.itemData == null) {
            return;
        }
        ArrayList<News> dataList = this.itemData.getList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        if (dataList.size() == 1) {
            mTextSwitcher.setText(dataList.get(0).getTitle());
            return;
        }
        // position wraps to zero at the end: with three titles, position 2 advances to 3 and is
        // reset to 0. Because next advances before showing, the first bind of a multi-item list
        // shows the title at index 1.
        position++;
        if (position >= dataList.size()) {
            position = 0;
        }
        mTextSwitcher.setText(dataList.get(position).getTitle());
    }

    public void setProperties(HashMap<String, Object> tag) {
        // A null argument keeps the current map.
        if (tag != null) mProperties = tag;
    }

    @Override
    public void onBindData(DataModel<News> dataModel) {
        super.onBindData(dataModel);
        // dataModel is read for margins only on this first bind; later binds skip the layout setup
        // entirely.
        if (!init) {
            int height = DipUtil.dpToPx(itemView.getContext(), 30);
            FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            frameLayoutParams.topMargin = DipUtil.dpToPx(itemView.getContext(), dataModel.getMarginTop());
            frameLayoutParams.bottomMargin = DipUtil.dpToPx(itemView.getContext(), dataModel.getMarginBottom());
            itemView.setLayoutParams(frameLayoutParams);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            ((FrameLayout) itemView).addView(mRootView, layoutParams);
            init = true;
        }
        next();
        // Pending messages are cleared before scheduling, so repeated binds do not start parallel
        // rotation loops; the next title comes DELAY ms after this bind.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(NEXT, DELAY);
    }
}
