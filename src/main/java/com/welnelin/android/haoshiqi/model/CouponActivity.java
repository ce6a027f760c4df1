/*
 * Describes a coupon promotion with its texts and share settings; Gson parses it from JSON and it
 * is passed between components as a Parcel. getShareModels turns the nested ShareInfo into display
 * entries, one for each share zone that is present. Parcel reads mirror the writes in order, so
 * both sides must change together.
 */
package com.welnelin.android.haoshiqi.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponActivity implements Parcelable {
    public static final Creator<CouponActivity> CREATOR = new Creator<CouponActivity>() {
        @Override
        public CouponActivity createFromParcel(Parcel in) {
            return new CouponActivity(in);
        }

        @Override
        public CouponActivity[] newArray(int size) {
            return new CouponActivity[size];
        }
    };
    public int id; // int 活动 id
    public String subTitle; // 副标题
    public String title; // 标题
    public String desc; // 活动说明
    public String pageLocation; // 活动商家页
    public String buttonText;
    @SerializedName("shareZones")
    public ShareInfo shareInfo; // 分享信息

    public CouponActivity() {

    }

    /**
     * Returns a new list that is never null. It is empty when shareInfo is null; otherwise it
     * holds up to three entries in the fixed order WeChat, friends zone, QQ, and each one is
     * skipped when its zone is null. For example, a ShareInfo with only mobileQQ set yields one QQ
     * entry. Each entry takes its icon and label from resources and holds the matching zone
     * object.
     */
    public ArrayList<ShareModel> getShareModels() {
        ArrayList<ShareModel> shareModels = new ArrayList<>();
        // 转化数据
        if (shareInfo != null) {
            if (shareInfo.wechat != null) {
                ShareModel shareModel = new ShareModel(R.drawable.ic_wechat_rect,ResourceUtils.getResString(R.string.discount_share_wechat), ShareModel.Type.WECHAT);
                shareModel.shareZone = shareInfo.wechat;
                shareModels.add(shareModel);
            }
            if (shareInfo.firendsZone != null) {
                ShareModel shareModel = new ShareModel(R.drawable.ic_wechat_zone_rect, ResourceUtils.getResString(R.string.discount_share_wechat_zone), ShareModel.Type.WECHAT_GROUP);
                shareModel.shareZone = shareInfo.firendsZone;
                shareModels.add(shareModel);
            }
            if (shareInfo.mobileQQ != null) {
                ShareModel shareModel = new ShareModel(R.drawable.ic_qq_rect, ResourceUtils.getResString(R.string.discount_share_qq), ShareModel.Type.QQ);
                shareModel.shareZone = shareInfo.mobileQQ;
                shareModels.add(shareModel);
            }
        }
        return shareModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.subTitle);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.pageLocation);
        dest.writeString(this.buttonText);
        // shareInfo is nested as a Parcelable with flags 0 and read back with ShareInfo's class
        // loader; a null value comes back as null.
        dest.writeParcelable(this.shareInfo, 0);
    }

    public CouponActivity(Parcel in) {
        this.id = in.readInt();
        this.subTitle = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.pageLocation = in.readString();
        this.buttonText = in.readString();
        this.shareInfo = in.readParcelable(ShareInfo.class.getClassLoader());
    }
}
