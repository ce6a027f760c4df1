/*
 * Backs a product list. getView binds each row's images, tag, name, prices and stock text, and
 * wires a cart button that sends an add-to-cart request. A one-second Timer posts a refresh
 * runnable to the handler, which redraws every bound row's price and stock text from its product.
 * Each inflated row gets one view holder, which is kept in holderList for that refresh and
 * remembers its current product. Refresh is skipped while isAutoRefresh is false or a fling is in
 * progress; onPause, onResume and onDestroy drive this, and onDestroy also cancels the timer.
 */
package com.welnelin.android.haoshiqi.product;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.MoneyUtils;
import com.welnelin.android.haoshiqi.base.tools.PaintUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.TextViewUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.ui.view.ImageLoadFlingListener;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.ErrorCode;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductAdapter extends BaseAdapter implements ImageLoadFlingListener {
    public Activity targetActivity;
    public List<Product> productList;
    /**
     * Accessed only inside synchronized(holderList) blocks, both when getView adds a new holder
     * and when the refresh runnable walks the list. Holders are never removed, so the list grows
     * with each inflated row, not with each bind.
     */
    public ArrayList<GenericViewHolder> holderList;

    public Timer timer;
    /**
     * Read on the Timer thread. onPause clears it and onResume sets it again.
     */
    public boolean isAutoRefresh = true;
    public boolean isInFling;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that built
     * the adapter. The refresh runnable therefore touches views there rather than on the Timer
     * thread.
     */
    public Handler handler = new Handler();
    public int colorGrey;
    public int colorRed;

    /**
     * For each holder, recomputes the real price from its bound product and writes the remaining
     * stock, the shown price and its dot part. It then colours the stock text red when the SKU is
     * off shelf or cannot be delivered and grey otherwise, matching what getView does on bind.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (holderList) {
                for (GenericViewHolder holder : holderList) {
                    Product product = holder.product;
                    double realPrice = product.skuInfo.getRealPrice();
                    holder.tvLeft.setText(product.skuInfo.getShowLeft());
                    TextViewUtils.setTextWithChangeCheck(holder.tvCurrentPrice, product.skuInfo.getRealShowPrice(realPrice));
                    TextViewUtils.setTextWithChangeCheck(holder.tvPriceDot, product.skuInfo.getDotPrice(realPrice));
                    if (!product.skuInfo.isOnShelf(true) || !product.skuInfo.canDelivery) {
                        holder.tvLeft.setTextColor(colorRed);
                    } else {
                        holder.tvLeft.setTextColor(colorGrey);
                    }
                }
            }
        }
    };

    public ProductAdapter(Activity activity, List<Product> productList) {
        this.targetActivity = activity;
        this.productList = productList;
        this.holderList = new ArrayList<>();
        this.colorGrey = ResourceUtils.getColor(R.color.grey);
        this.colorRed = ResourceUtils.getColor(R.color.red);
        startCountdown();
    }

    /**
     * The first tick comes after 1000 ms and then every 1000 ms on the Timer's own thread. Ticks
     * during a pause or a fling are skipped, not queued.
     */
    private void startCountdown() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAutoRefresh && !isInFling) {
                    handler.post(runnable);
                }

            }
        }, 1000, 1000);
    }

    @Override
    public void flingListener(boolean isFling) {
        boolean originFling = isInFling;
        this.isInFling = isFling;
        if (originFling && !isFling)
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return productList == null ? 0 : productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Product product = productList.get(position);
        GenericViewHolder holder = null;
        // Only a newly inflated row gets a holder, the strike-through on the original price and a
        // place in holderList. Recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(targetActivity).inflate(R.layout.item_main_product, null);
            holder = new GenericViewHolder(convertView);
            PaintUtils.strikeThru(holder.tvOrigPrice);
            convertView.setTag(holder);
            synchronized (holderList) {
                holderList.add(holder);
            }
        } else {
            holder = (GenericViewHolder) convertView.getTag();
        }
        // During a fling both images are set to null, so a recycled row does not keep showing the
        // previous product's pictures.
        if (!isInFling) {
            ImageUtils.getInstance().displayImage(holder.imgProduct, product.skuInfo.skuPic);
            ImageUtils.getInstance().displayImage(holder.imgTag, product.getTagUrl());
        } else {
            holder.imgProduct.setImageBitmap(null);
            holder.imgTag.setImageBitmap(null);
        }
        Tag tagTv = product.getTag();
        if (tagTv == null) {

            holder.tvTag.setVisibility(View.GONE);
        } else {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(tagTv.text);
        }
        holder.tvName.setText(product.getSpanName());
        holder.tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(product.skuInfo.marketPrice));
        // Rebinds the holder to this position's product so the timer refresh updates the right
        // item.
        holder.setData(product);
        holder.imgShopCart.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // The click is ignored when the SKU cannot be added. The Activity must implement
                // LoadingDialogInterface, or the cast below throws.
                if (!product.skuInfo.isCanAddToShop())
                    return;
                ShopCartUtils.addToShopCart(targetActivity, (LoadingDialogInterface) targetActivity, product.skuInfo, new DataCallback<Envelope<ShopCartExpire>>() {

                    @Override
                    public void onError(int errorNo, String error) {
                        ToastUtils.makeToast(error);
                    }

                    @Override
                    public void onSuccess(Envelope<ShopCartExpire> data) {
                        // On success the cart count is updated by 1 and the SKU id is saved.
                        if (data.isSuccess(true)) {
                            ToastUtils.makeToast(R.string.shopcart_add_suc);
                            ShopCartUtils.updateShopCartCount(1);
                            ShopCartUtils.saveSingleId(product.skuInfo.skuId);
                        } else {
                            // These codes update the local SKU and redraw the list: EXPIRED and
                            // OFF_SHELF set isEnable to 0, and NONE sets leftStock to 0. The
                            // message is shown for every failure.
                            switch (data.getErrorNumber()) {
                                case ErrorCode.HomeShopCart.EXPIRED:
                                case ErrorCode.HomeShopCart.OFF_SHELF:
                                    product.skuInfo.isEnable = 0;
                                    notifyDataSetChanged();
                                    break;
                                case ErrorCode.HomeShopCart.NONE:
                                    product.skuInfo.leftStock = 0;
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                            ToastUtils.makeToast(data.getErrorMsg());
                        }
                    }
                });
            }
        });
        // Called before getRealPrice on every bind. The same price reads are repeated each second
        // by the refresh runnable.
        product.skuInfo.computePriceSpace();
        double realPrice = product.skuInfo.getRealPrice();
        holder.tvCurrentPrice.setText(product.skuInfo.getRealShowPrice(realPrice));
        holder.tvPriceDot.setText(product.skuInfo.getDotPrice(realPrice));
        holder.tvLeft.setText(product.skuInfo.getShowLeft());
        if (!product.skuInfo.isOnShelf(true) || !product.skuInfo.canDelivery) {
            holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.red));

        } else {
            holder.tvLeft.setTextColor(ResourceUtils.getColor(R.color.grey));
        }
        return convertView;
    }

    /**
     * Cancelling stops future ticks, but a runnable already posted to the handler may still run.
     * Clearing targetActivity drops the adapter's reference to it.
     */
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        targetActivity = null;
    }

    public void onPause() {
        isAutoRefresh = false;
    }

    public void onResume() {
        isAutoRefresh = true;
    }

    public class GenericViewHolder {
        public ImageView imgProduct;
        public TextView tvName;
        public TextView tvCurrentPrice;
        public TextView tvPriceDot;
        public TextView tvOrigPrice;
        public TextView tvLeft;
        public ImageView imgShopCart;
        public TextView tvTag;
        public ImageView imgTag;

        public Product product;

        public GenericViewHolder(View convertView) {
            imgProduct = convertView.findViewById(R.id.img_product);
            tvName = convertView.findViewById(R.id.tv_name);
            tvCurrentPrice = convertView.findViewById(R.id.tv_price);
            tvPriceDot = convertView.findViewById(R.id.tv_price_dot);
            tvOrigPrice = convertView.findViewById(R.id.tv_orig_price);
            tvLeft = convertView.findViewById(R.id.tv_left);
            imgShopCart = convertView.findViewById(R.id.img_shopcart);
            tvTag = convertView.findViewById(R.id.tv_tag);
            imgTag = convertView.findViewById(R.id.img_tag);
        }

        public void setData(Product product) {
            this.product = product;
        }
    }
}
