/*
 * Converts payment channels between three forms: the server's PaymentChannel, the PayChannel list
 * stored on the local Config, and the PayWay items a selection UI works with. setLocalPayWays
 * writes server data into the shared local config, and getLocalPayWays later reads that same list
 * back as new PayWay objects. Both methods depend on Config.getLocalConfig() returning the same
 * object across calls.
 */
package com.welnelin.android.haoshiqi.checkout;

import android.widget.ImageView;

import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.PayChannel;
import com.welnelin.android.haoshiqi.payment.model.PaymentChannel;

import java.util.ArrayList;

public class PayWay {
    public final static int PAY_CHANNEL_WECHAT = 1;
    public final static int PAY_CHANNEL_BAICHUAN = 2;
    public final static int PAY_CHANNEL_ALI = 3;

    public String imgRes;
    public String name;
    public String remark;
    public boolean isSelected;
    public int type;
    public ImageView imageSelect;

    public void setImageSelect(ImageView imageSelect) {
        this.imageSelect = imageSelect;
    }
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Never returns null. A missing config or a missing channel list gives an empty list, and each
     * stored channel gives one PayWay in the same order.
     */
    public static ArrayList<PayWay> getLocalPayWays(){
        ArrayList<PayWay> payWayList = new ArrayList<>();
        final ArrayList<PayChannel> payChannels = Config.getLocalConfig() != null ? Config.getLocalConfig().payChannels : null;
        if (payChannels != null){
            for (PayChannel payChannel: payChannels){
                PayWay payWay = new PayWay(payChannel);
                payWayList.add(payWay);
            }
        }

        return payWayList;
    }

    /**
     * A null or empty server list leaves the stored channels as they are. The new list is assigned
     * only after every entry has been converted. If an id is not numeric, Integer.parseInt throws
     * NumberFormatException partway through, and the config is left unchanged.
     */
    public static void setLocalPayWays(ArrayList<PaymentChannel> paymentChannels){
        if (paymentChannels == null) {
            return;
        }

        if (!paymentChannels.isEmpty()) {
            ArrayList<PayChannel> payChannelList = new ArrayList<>();
            PayChannel payChannel;

            for (PaymentChannel paymentChannel : paymentChannels) {
                payChannel = new PayChannel();
                payChannel.id = Integer.parseInt(paymentChannel.getId());
                payChannel.icon = paymentChannel.getIcon();
                payChannel.name = paymentChannel.getName();
                payChannel.remark = paymentChannel.getRemark();
                payChannelList.add(payChannel);
            }

            final Config localConfig = Config.getLocalConfig();
            // With no local config, the converted list is dropped and nothing is stored.
            if (localConfig != null) {
                localConfig.payChannels = payChannelList;
            }
        }
    }

    public PayWay(){}

    /**
     * The channel id becomes type. isSelected and imageSelect keep their defaults, false and null,
     * until the UI sets them.
     */
    public PayWay(PayChannel payChannel){
        imgRes = payChannel.icon;
        name = payChannel.name;
        type = payChannel.id;
        remark = payChannel.remark;
    }


}
