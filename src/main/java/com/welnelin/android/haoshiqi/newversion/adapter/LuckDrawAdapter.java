/*
 * Binds lottery-draw items to list rows that show a picture, title, group price, struck-through
 * market price, time and one action button. The button's look and click depend on the item's
 * status. Status 1 offers a subscribe toggle: it sends a remind request through the shared request
 * field and, on success, flips the item's remind status and redraws the list. Statuses 2 and 3
 * open the goods detail screen, and status 4 opens a web page. Row views are looked up once and
 * cached in a ViewHolder stored as the row's tag.
 */
package com.welnelin.android.haoshiqi.newversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.RemindRequest;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.TextViewUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.browser.WebBrowserActivity;
import com.welnelin.android.haoshiqi.luckdraw.LuckDrawGoodsDetailActivity;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.newversion.model.LuckDrawModel;

import java.util.ArrayList;
import java.util.List;

public class LuckDrawAdapter extends DBaseAdapter<LuckDrawModel>{
    /**
     * At most one remind request is kept per adapter: each toggle cancels the previous request
     * before replacing it.
     */
    public RemindRequest request;
    public LuckDrawAdapter(Context context, List<LuckDrawModel> datalist) {
        super(context, datalist);
    }

    @Override
    public View getViewByModel(int position, View convertView, ViewGroup parent, LuckDrawModel model) {
        ViewHolder viewHolder;
        // View lookups happen only for a newly inflated row; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_luck_draw, null);
            viewHolder = new ViewHolder();
            viewHolder.setOperTextView((TextView) ViewHelper.getView(convertView, R.id.tv_oper));
            TextView timeTextView = ViewHelper.getView(convertView, R.id.tv_time);
            TextView priceTextView = ViewHelper.getView(convertView, R.id.tv_price);
            TextView originTextView = ViewHelper.getView(convertView, R.id.tv_origin_price);
            ImageView imageView = ViewHelper.getView(convertView, R.id.img_photo);
            TextView titleTextView = ViewHelper.getView(convertView, R.id.tv_title);
            viewHolder.setOriginPriceTextView(originTextView);
            viewHolder.setPhotoImageView(imageView);
            viewHolder.setPriceTextView(priceTextView);
            viewHolder.setTimeTextView(timeTextView);
            viewHolder.setTitleTextView(titleTextView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setDataModel(model);
        viewHolder.getTitleTextView().setText(model.getTitle());
        ImageView photoImageView = viewHolder.getPhotoImageView();
        // Clearing the image first stops a recycled row from showing the previous item's picture
        // while the new one loads, or when the new item has no pictures.
        photoImageView.setImageResource(0);
        ArrayList<String> lotteryPics = model.getLotteryPics();
        // Only the first picture is shown; a null or empty list leaves the image cleared.
        if (lotteryPics!=null && lotteryPics.size()>0){
            ImageUtils.getInstance().displayImage(photoImageView, lotteryPics.get(0));
        }
        viewHolder.getPriceTextView().setText(MoneyUtils.format(model.getGroupPrice()));
        // The market price is formatted without a currency symbol, put into the price-info string
        // and then struck through.
        viewHolder.getOriginPriceTextView().setText(String.format(getContext().getString(R.string.luck_draw_price_info), MoneyUtils.formatWithoutSymbol(model.getMarketPrice())));
        TextViewUtils.addDeleteLine(viewHolder.getOriginPriceTextView());
        TextView operTextView = viewHolder.getOperTextView();
        // White is restored on every bind because status 4 turns the text red, and a recycled row
        // would otherwise keep that colour.
        operTextView.setTextColor(getContext().getResources().getColor(R.color.white));

        // A status outside 1 to 4 sets none of the button's background, text or listener, so a
        // recycled row keeps those from its previous item.
        switch (model.getStatus()){
            case 1:
                setSubState(model, viewHolder.getOperTextView());
                break;
            case 2:
                operTextView.setBackgroundResource(R.drawable.shape_round_red);
                operTextView.setText(R.string.luck_draw_soon);
                // Listeners are replaced on every bind, so a click always acts on the item the row
                // currently shows.
                operTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        // The detail screen receives the item's pin activity id under the key
                        // "activity_id".
                        Intent intent = new Intent(getContext(), LuckDrawGoodsDetailActivity.class);
                        intent.putExtra("activity_id",model.getPinActivitiesId());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case 3:
                operTextView.setBackgroundResource(R.drawable.shape_round_red);
                operTextView.setText(R.string.luck_draw_ing);
                operTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        Intent intent = new Intent(getContext(), LuckDrawGoodsDetailActivity.class);
                        intent.putExtra("activity_id",model.getPinActivitiesId());
                        getContext().startActivity(intent);
                    }
                });
                break;
            case 4:
                operTextView.setBackgroundResource(R.drawable.shape_round_red_stroke);
                operTextView.setTextColor(getContext().getResources().getColor(R.color.red));
                operTextView.setText(R.string.luck_draw_detail);
                operTextView.setOnClickListener(new OnClickListenerWithCheck() {
                    @Override
                    public void onTrulyClick(View v) {
                        // Opens the item's lottery info URL, titled with the same string the
                        // button shows.
                        WebBrowserActivity.startActivity(getContext(), ResourceUtils.getResString(R.string.luck_draw_detail), model.getLotteryInfoUrl(), true, true);
                    }
                });
                break;
        }
        viewHolder.getTimeTextView().setText(model.getTime(false));
        return convertView;
    }

    /**
     * A remind status of 1 shows the gray cancel-subscribe label. Any other value, including 0 and
     * 2, shows the red subscribe label. Either way a click goes to changeRemindState.
     */
    private void setSubState(final LuckDrawModel model, TextView operTextView) {
        if (model.getRemindStatus()==1){
            operTextView.setBackgroundResource(R.drawable.shape_round_gray);
            operTextView.setText(R.string.cancel_subcribe);
        }else{
            operTextView.setBackgroundResource(R.drawable.shape_round_red);
            operTextView.setText(R.string.subcribe_soon);
        }
        operTextView.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                changeRemindState(model);
            }
        });
    }

    /**
     * The request type is 2 when the item is currently subscribed (remind status 1) and 1
     * otherwise; for example, status 0 or 2 sends type 1. The context is passed as the
     * loading-dialog host only when it implements LoadingDialogInterface; otherwise null is
     * passed.
     */
    private void changeRemindState(final LuckDrawModel model) {
        if (request!=null){
            request.cancelRequest();
        }
        request = new RemindRequest(new DataCallback<Envelope<BooleanResult>>() {

            @Override
            public void onError(int code, String msgError) {
                // Request failures only show the error message and leave the item unchanged.
                ToastUtils.makeToast(msgError);
            }

            @Override
            public void onSuccess(Envelope<BooleanResult> data) {
                // The status changes only when the envelope reports success and the result flag is
                // true; either failure shows the envelope's error message. On success, 0 or 2
                // becomes 1 and any other value becomes 2, matching the type that was sent.
                // notifyDataSetChanged then redraws the button through setSubState.
                if (data.isSuccess()){
                    if (data.data.res){
                        if (model.getRemindStatus()==0 || model.getRemindStatus()==2)
                            model.setRemindStatus(1);
                        else
                            model.setRemindStatus(2);
                        notifyDataSetChanged();
                    }else{
                        ToastUtils.makeToast(data.getErrorMsg());
                    }
                }else{
                    ToastUtils.makeToast(data.getErrorMsg());
                }

            }
        });
        request.setTarget(this);
        request.setPinEventActivityID(model.getPinActivitiesId());
        request.setType(model.getRemindStatus()==1?2:1);
        Context context = getContext();
        LoadingDialogInterface ldi=null;
        if (context instanceof LoadingDialogInterface){
            ldi = (LoadingDialogInterface)context;
        }
        request.doRequest(ldi);
    }

    /**
     * Holds one row's views plus the item last bound to it, so a recycled row can be re-bound
     * without looking its views up again.
     */
    public class ViewHolder {
        public TextView titleTextView;
        public TextView timeTextView;
        public TextView priceTextView;
        public TextView originPriceTextView;
        public TextView operTextView;
        public ImageView photoImageView;

        public LuckDrawModel getDataModel() {
            return dataModel;
        }

        public void setDataModel(LuckDrawModel dataModel) {
            this.dataModel = dataModel;
        }

        /**
         * Overwritten on every bind with the item the row currently shows.
         */
        public LuckDrawModel dataModel;

        public TextView getOperTextView() {
            return operTextView;
        }

        public void setOperTextView(TextView operTextView) {
            this.operTextView = operTextView;
        }

        public TextView getTitleTextView() {
            return titleTextView;
        }

        public void setTitleTextView(TextView titleTextView) {
            this.titleTextView = titleTextView;
        }

        public TextView getTimeTextView() {
            return timeTextView;
        }

        public void setTimeTextView(TextView timeTextView) {
            this.timeTextView = timeTextView;
        }

        public TextView getPriceTextView() {
            return priceTextView;
        }

        public void setPriceTextView(TextView priceTextView) {
            this.priceTextView = priceTextView;
        }

        public TextView getOriginPriceTextView() {
            return originPriceTextView;
        }

        public void setOriginPriceTextView(TextView originPriceTextView) {
            this.originPriceTextView = originPriceTextView;
        }

        public ImageView getPhotoImageView() {
            return photoImageView;
        }

        public void setPhotoImageView(ImageView photoImageView) {
            this.photoImageView = photoImageView;
        }
    }
}
