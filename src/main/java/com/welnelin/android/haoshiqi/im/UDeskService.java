package com.welnelin.android.haoshiqi.im;

import com.welnelin.android.haoshiqi.im.event.MessageEvent;
import com.welnelin.android.haoshiqi.model.Config;

import org.greenrobot.eventbus.EventBus;

import cn.udesk.callback.IMerchantUnreadMsgCnt;

import android.content.Context;

import com.welnelin.android.haoshiqi.base.tools.LogUtils;

public class UDeskService {
    public static UDeskService mInstance;

    /**
     * Creates the single shared instance on first use; synchronized so two concurrent first calls
     * cannot create two instances.
     */
    public static synchronized UDeskService getInstance() {
        if(mInstance == null) {
            mInstance = new UDeskService();
        }
        return mInstance;
    }

    public void initUDeskInfo() {

    }


    /**
     * Both entry points delegate with a null code.
     */
    public void entryDWDChat(Context context) {
        entryChat(context, null);
    }

    public void entryMessageList(Context context) {
        entryChat(context, null);
    }

    public void entryChat(Context context, String code) {

    }

    public void entryChat(Context context, String userName, String userTel, String userEmail, String userDesc, String userRemark) {
        if (context == null) {
            LogUtils.e("context is null");
            return;
        }
    }


    public void logout() {

    }

    public int getUnreadCount() {
        return 0;
    }

    /**
     * The platform's own service account id (the config's customerId), used when a merchant has
     * no service id of its own.
     */
    public String getDWDId() {
        return Config.getServerUserID();
    }

    /**
     * Unread messages of the conversation with the given merchant, handed to the callback.
     */
    public void getTotalUnreadCount(String merchantId, IMerchantUnreadMsgCnt callback) {
        if (callback != null) {
            callback.totalCount(getUnreadCount());
        }
    }

    /**
     * Re-reads the unread count and posts it as a MessageEvent for the badges.
     */
    public void refreshUnreadCount() {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_ARRIVED, getUnreadCount()));
    }

}
