/*
 * Holds the invite page data returned by InviteWebRequest, which InviteFriendWebActivity reads to
 * decide on auto-sharing, pick the page URL and fill the order-confirmation extras; it has plain
 * getters and setters and no logic.
 */
package com.welnelin.android.haoshiqi.groupbuy;

import com.welnelin.android.haoshiqi.model.ShareInfo;

/**********************************
 * @项目名称: HaoShiQi-Android
 * @包名: com.welnelin.android.haoshiqi.groupbuy
 * @类描述: web使用model
 **********************************/
public class InviteWebModel {
    /**
     * Compared against isJoin: any value other than NOT_JOIN counts as joined when deciding on the
     * auto share.
     */
    public static final int NOT_JOIN = 0;
    public static final int JOINED = 1;
    public int countLimit;
    public boolean isOwner;
    public String buttonText;
    public long owner;
    /**
     * A value of 1 makes the action button start an order with pin event 0 instead of pinEventId.
     */
    public int actionType;
    /**
     * The getter returns this same object, and the activity writes its three channel sourceLink
     * fields before sharing.
     */
    public ShareInfo shareInfo;
    public int pinActivitiesId;
    /**
     * A value of 1 selects the share tip over the plain share sheet.
     */
    public int pinEventStatus;
    public int skuAmount;
    /**
     * Used only when the intent supplied no URL; it must already contain a query, because
     * "&token=" is appended to it.
     */
    public String shareUrl;
    public int isJoin;
    public int orderType;
    public int skuId;
    /**
     * Formatted into the share_tip string shown with the share sheet.
     */
    public int restCount;
    public long pinEventId;


    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
    }

    public int getPinEventStatus() {
        return pinEventStatus;
    }

    public void setPinEventStatus(int pinEventStatus) {
        this.pinEventStatus = pinEventStatus;
    }

    public int getPinActivitiesId() {
        return pinActivitiesId;
    }

    public void setPinActivitiesId(int pinActivitiesId) {
        this.pinActivitiesId = pinActivitiesId;
    }

    public int getSkuAmount() {
        return skuAmount;
    }

    public void setSkuAmount(int skuAmount) {
        this.skuAmount = skuAmount;
    }

    public int getCountLimit() {
        return countLimit;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }

    public boolean isOwner() {
        return isOwner;
    }

    /**
     * Two setOwner overloads exist: the boolean one sets isOwner and the long one sets owner, so
     * the argument type decides which field changes.
     */
    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

    public long getOwner() {
        return owner;
    }

    public void setOwner(long owner) {
        this.owner = owner;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public int getRestCount() {
        return restCount;
    }

    public void setRestCount(int restCount) {
        this.restCount = restCount;
    }

    public long getPinEventId() {
        return pinEventId;
    }

    public void setPinEventId(long pinEventId) {
        this.pinEventId = pinEventId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }


}
