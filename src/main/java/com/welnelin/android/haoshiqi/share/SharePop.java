/*
 * Share pop-up that offers WeChat friend, WeChat timeline and QQ targets for one ShareInfo.
 * showShare keeps the current instance in a static field, closing the previous one before showing
 * a new pop-up over the activity's decor view. getShareList reads the first three characters of
 * the target string as on/off flags to fill the list. initView sizes the grid from that list and,
 * on a tap, sends the share data and image to the chosen service.
 */
package com.welnelin.android.haoshiqi.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.welnelin.android.haoshiqi.DWDApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.QQUtils;
import com.welnelin.android.haoshiqi.model.ShareInfo;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;
import com.welnelin.android.haoshiqi.wxapi.WeChatUtils;

import java.util.ArrayList;

public class SharePop extends AbsSharePop {
    public ShareInfo mShareInfo;
    public static SharePop instance;
    /**
     * This list hides the base-class field of the same name; getShareList returns it and show
     * stores that same object in the base field, so the adapter and the column count read one
     * list.
     */
    public ArrayList<IconItem> list = new ArrayList<>();

    public SharePop(Activity context, ShareInfo shareInfo){
        super(context);
        mShareInfo = shareInfo;
        initShare();
    }

    public static void showShare(Activity context, ShareInfo shareInfo, String type){
        // Any earlier pop-up is dismissed before it is replaced.
        if(instance != null){
            instance.dismiss();
            instance = null;
        }
        instance = new SharePop(context, shareInfo);
        instance.show(context.getWindow().getDecorView(), type);
    }

    /**
     * Called from the constructor and does nothing here.
     */
    public void initShare(){}

    public void show(View parent, String type){
        show(parent, type, R.layout.model_share_pop);
    }

    @Override
    public void initView(final View contentView) {
        View shareLayout = contentView.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView shareImg = contentView.findViewById(R.id.share_img);
        ImageUtils.getInstance().displayImage(shareImg, mShareInfo.imgUrl);

        GridView gridview = contentView.findViewById(R.id.share_btn_layout);
        // At most three columns: two targets give two columns, and three or more give three.
        int columns = list.size() <= 3 ? list.size() : 3;
        gridview.setNumColumns(columns);
        gridview.setAdapter(new ShareAdapter());
        //点击事件
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pop-up is closed on every tap, before mShareInfo is checked.
                dismiss();

                if (mShareInfo == null) {
                    return;
                }

                IconItem iconItem = (IconItem) parent.getItemAtPosition(position);

                // Only the three ids that getShareList adds are handled; any other id does nothing
                // after the pop-up closes.
                switch (iconItem.id) {
                    case ID_WEIXIN:
                        // The thumbnail is overwritten with the main image URL and then loaded as
                        // a bitmap. The share request goes out only if loading succeeds, with
                        // false here and true for the timeline entry.
                        mShareInfo.wechat.thumbnail = mShareInfo.imgUrl;
                        //埋点
                        UMengEventUtils.h5ZhuantiListShare("", "微信好友", "邀请好友助力");

                        ImageUtils.getInstance().loadImage(mShareInfo.wechat.thumbnail, new ImageUtils.LoadCallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                WeChatUtils.getInstance().sendShareImageRequest(bitmap, mShareInfo.wechat.title, mShareInfo.wechat.content, false);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        break;
                    case ID_WEIXIN_TIMELINE:
                        mShareInfo.firendsZone.thumbnail = mShareInfo.imgUrl;
                        //埋点
                        UMengEventUtils.h5ZhuantiListShare("", "微信朋友圈", "邀请好友助力");

                        ImageUtils.getInstance().loadImage(mShareInfo.firendsZone.thumbnail, new ImageUtils.LoadCallBack() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                WeChatUtils.getInstance().sendShareImageRequest(bitmap, mShareInfo.firendsZone.title, mShareInfo.firendsZone.content, true);
                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        break;
                    case ID_QQ:
                        mShareInfo.mobileQQ.thumbnail = mShareInfo.imgUrl;
                        //埋点
                        UMengEventUtils.h5ZhuantiListShare("", "QQ", "邀请好友助力");

                        // QQ takes the thumbnail URL directly, not a loaded bitmap, along with the
                        // title, content and link.
                        QQUtils.newInstance(DWDApplication.getInstance()).share(mContextRef.get(),
                                mShareInfo.mobileQQ.title, mShareInfo.mobileQQ.content, mShareInfo.mobileQQ.link, mShareInfo.mobileQQ.thumbnail);
                        break;
                }

            }
        });

    }


    @Override
    public ArrayList<IconItem> getShareList(String type) {
        list.clear();
        if(mShareInfo == null){
            return list;
        }
        // Padding to three characters makes the charAt checks below safe, and the padded value is
        // written back into mShareInfo. Example: target "01" becomes "010", which gives only the
        // WeChat friend entry.
        mShareInfo.target = addSufBits(mShareInfo.target, 3);
        // Icons are added in the order timeline, friend, QQ, and that is their order in the grid.
        if(mShareInfo.target.charAt(0) == '1'){
            list.add(new IconItem(AbsSharePop.ID_WEIXIN_TIMELINE, "朋友圈", R.drawable.ic_share_wechat_f, "WEIXIN_TIMELINE"));
        }

        if (mShareInfo.target.charAt(1) == '1') {
            list.add(new IconItem(AbsSharePop.ID_WEIXIN, "微信好友", R.drawable.ic_share_wechat, "WECHAT_FRIEND"));
        }

        if(mShareInfo.target.charAt(2) == '1'){
            list.add(new IconItem(AbsSharePop.ID_QQ, "QQ", R.drawable.ic_qq, "QQ"));
        }
        return list;
    }
}
