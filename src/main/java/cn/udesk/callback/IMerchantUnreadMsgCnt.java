/*
 * Callback interface that receives a single total of a merchant's unread customer service
 * messages.
 */
package cn.udesk.callback;

/**
 * Told the number of unread customer service messages of a merchant.
 */
public interface IMerchantUnreadMsgCnt {
    void totalCount(int count);
}
