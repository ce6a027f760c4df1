/*
 * Gson model of the user's profile summary: order counts, favourites, savings, nested account data
 * and a list of activity entries. Like User, it keeps one static cached instance. getLocalProfile
 * lazily parses that instance from preferences, and saveToLocal replaces and stores it. logOut,
 * called from User.logOut, removes both. The instance methods derive display values from the
 * parsed fields.
 */
package com.welnelin.android.haoshiqi.model;

import android.text.TextUtils;

import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户的个人信息
 */
public class UserProfile implements Serializable {

    /**
     * A different key from User.PRE_TAG, so profile and account data are stored and cleared
     * separately.
     */
    public static final String PRE_TAG = "preUserProfileTag";
    public static final int NEW_USER = 0;
    public static final int NOT_NEW_USER = 1;
    /**
     * Cached profile; null until loaded or saved, and again after logOut.
     */
    public static UserProfile userProfile;
    public int totalSavedMoney;
    public int couponCnt;
    public int transactionOrderCnt;//货到付款订单数
    public int lotteryOrderCnt;//秒杀订单数
    public int pinOrderCnt;//拼团订单数
    public String talentLink;
    @SerializedName("userinfo")
    public User user;
    @SerializedName("total_assignment_num")
    public int totalAssignmentNum;
    @SerializedName("favoritesProductCnt")
    public int favoriteItemCount;
    @SerializedName("favoritesMerchantCnt")
    public int favoriteShopCount;
    /**
     * 待支付的订单数
     */
    @SerializedName("toPayNum")
    public int toPayCount;
    /**
     * 待收货的订单数
     */
    @SerializedName("toReceiptNum")
    public int toReceiveCount;
    /**
     * 待退货的订单数
     */
    @SerializedName("toRefundNum")
    public int toRejectCount;
    /**
     * 待评论的订单数
     */
    @SerializedName("toCommentNum")
    public int toCommentCount;

    /**
     * 待发货的数
     */
    @SerializedName("to_delivery_num")
    public int toDeliveryNum;


    /**
     * "MyCouon": "我的优惠券",
     * "gval2": "",
     * "isShow": "1",
     * "MyOrder": "我的订单",
     * "gvviewTypeal2": "",
     * "activityCode": "",
     * "MyWallet": "我的钱包",
     * "isActivity": "0",
     * "EarnMoney": "赚钱"
     */
    //首页除收藏，优惠券，筛选各类单以外的其它活动，也称二级入口
    @SerializedName("activities")
    public ArrayList<UserAction> userActivities;

    //MyCouon 为优惠券标签
    public static final  String MY_COUPON_TARGET = "MyCouon";



    @SerializedName("is_member")
    public boolean isMember;//是否是会员

    /**
     * A stored string that fails to parse is caught and logged and the cache stays null, so the
     * next call tries again.
     */
    public static UserProfile getLocalProfile() {
        if (userProfile == null) {
            try {
                String userTag = PreferenceUtils.getPrefString(PRE_TAG, null);
                if (!TextUtils.isEmpty(userTag)) {
                    userProfile = new Gson().fromJson(userTag, new TypeToken<UserProfile>() {
                    }.getType());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return userProfile;
    }

    public static void logOut(){
        PreferenceUtils.removePreference(PRE_TAG);
        userProfile = null ;
    }

    /**
     * 获取目标活动
     */
    public UserAction getTargetActivity(String targetActivityTag){
       // Returns null for an empty tag or for a missing or empty list.
       if(TextUtils.isEmpty(targetActivityTag)){
           return null ;
       }
       if( userActivities == null || userActivities.size()==0){
            return null ;
       }

       // When no entry matches, this fresh instance with null fields is returned instead of null,
       // so callers get a non-null result once the list has entries.
       UserAction userAction = new UserAction();

       //需要提示的标签
       String myCoupon = targetActivityTag;

        for(UserAction action:this.userActivities){
          if(action != null){
              // Null entries are skipped, and the first entry whose tag matches wins.
              if(myCoupon.equals(action.actiivtyTag)){
                  userAction = action ;
                  break ;
              }
          }
       }

       return userAction ;
    }

    public String getTotalSaveMoney() {
        // Zero savings shows as an empty string rather than a formatted zero.
        if (totalSavedMoney == 0) {
            return "";
        }
        return MoneyUtils.format(totalSavedMoney);
    }


    /**
     * 是否是会员
     */
    public boolean isMember() {
        return isMember;
    }

    /**
     * 是否是新用户
     */
    public int isNewUser() {
        // Judged only by transactionOrderCnt: any count above 0 gives NOT_NEW_USER (1), otherwise
        // NEW_USER (0).
        if (transactionOrderCnt > 0) {
            return NOT_NEW_USER;
        } else {
            return NEW_USER;
        }
    }

    public void saveToLocal() {
        // Sets the cache and overwrites the stored JSON, so getLocalProfile returns this instance
        // without parsing.
        UserProfile.userProfile = this;
        PreferenceUtils.setPrefString(UserProfile.PRE_TAG, new Gson().toJson(this));
    }


    public void setMember(boolean member) {
        isMember = member;
    }
}
