/*
 * Binds Product rows into item_main_product views. Each row shows the image, tag, name,
 * struck-through market price, current price split into main part and decimals, and the stock
 * left, plus an add-to-cart button. A Timer started in the constructor ticks once a second on its
 * own thread. Unless paused or flinging, each tick posts a runnable to a Handler that rewrites
 * price, stock text and stock colour for every holder created so far. getView and that runnable
 * share holderList under its lock. The host calls onPause and onResume to toggle ticking,
 * flingListener to defer image loading, and onDestroy to stop the timer.
 */
package com.welnelin.android.haoshiqi.home.product;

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
import com.welnelin.android.haoshiqi.main.MainActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.Product;
import com.welnelin.android.haoshiqi.model.ShopCartExpire;
import com.welnelin.android.haoshiqi.model.Tag;
import com.welnelin.android.haoshiqi.search.SearchResultActivity;
import com.welnelin.android.haoshiqi.shopcart.utils.ShopCartUtils;
import com.welnelin.android.haoshiqi.umeng.UMengEventUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductAdapter extends BaseAdapter implements ImageLoadFlingListener {

    /**
     * Serves as the inflater context and as the cart flow's LoadingDialogInterface; onDestroy sets
     * it to null.
     */
    private Activity targetActivity;
    /**
     * Held by reference, not copied; a null list gives a count of 0.
     */
    private List<Product> productList;                                                                                            //商品信息

    /**
     * Grows by one for each inflated row, and the runnable refreshes each holder in it; both sides
     * lock on the list itself.
     */
    private ArrayList<GenericViewHolder> holderList; // 所有VIEWHOLDER
    private Timer timer; // 计时器
    /**
     * Cleared by onPause and set by onResume; read on the timer thread to decide whether a tick
     * posts the runnable.
     */
    private boolean isAutoRefresh = true;            //是否是自动刷新状态
    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so runnable runs
     * there rather than on the Timer thread, which lets it touch views.
     */
    private Handler handler = new Handler();         //主线程隔1s向其发送消息
    /**
     * For each holder, recomputes the real price and rewrites stock text, price and decimals,
     * colouring the stock text grey when the SKU is on shelf and deliverable and red otherwise.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            synchronized (holderList) {
                for (GenericViewHolder viewHolder : holderList) {
                    Product viewData = viewHolder.product;
                    double realPrice = viewData.skuInfo.getRealPrice(); // 获取真实的价格(当前价格)
                    viewHolder.tvLeft.setText(viewData.skuInfo.getShowLeft());
                    TextViewUtils.setTextWithChangeCheck(viewHolder.tvCurrentPrice, viewData.skuInfo.getRealShowPrice(realPrice)); //当前价格
                    TextViewUtils.setTextWithChangeCheck(viewHolder.tvPriceDot, viewData.skuInfo.getDotPrice(realPrice));//价格小数点
                    // Same on-shelf-and-deliverable test as in getView, so ticking and binding
                    // agree on the colour.
                    if (viewData.skuInfo.isOnShelf(true)
                            && viewData.skuInfo.canDelivery) {
                        // 未抢光
                        viewHolder.tvLeft
                                .setTextColor(colorGrey);
                    } else {
                        // 已抢光
                        viewHolder.tvLeft
                                .setTextColor(colorRed);
                    }
                }
            }
        }
    };

    //是否处于滑动下,是否处于滑动状态
    private boolean isInFling;
    /**
     * Resolved once in the constructor so a tick needs no resource lookup per row.
     */
    private int colorGrey;
    private int colorRed;

    /**
     * The timer starts here, so every instance ticks from construction until onDestroy cancels it.
     */
    public ProductAdapter(Activity targetActivity, List<Product> product) {
        this.targetActivity = targetActivity;
        productList = product;
        holderList = new ArrayList<GenericViewHolder>();
        colorGrey = ResourceUtils.getColor(R.color.grey);
        colorRed = ResourceUtils.getColor(R.color.red);
        startCountdown();
    }

    /**
     * 启动倒计时(sku倒计时)
     */
    private void startCountdown() {
        // Timer runs its task on a background thread, first after 1000 ms and then every 1000 ms;
        // the task only posts to handler and never touches views.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Both flags are checked on each tick, so a paused or flinging list simply skips
                // that tick instead of queuing it.
                if (isAutoRefresh && !isInFling) // 当前是自动刷新状态并且现在不是快速滑动
                    handler.post(runnable); //runnable将被调用
            }
        }, 1000, 1000); // 1s执行一次

    }


    @Override
    public int getCount() {
        // A null list yields an empty adapter instead of throwing.
        return productList == null ? 0 : productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // 商品实体Bean
        final Product product = productList.get(position);
        //缓存
        GenericViewHolder holder;
        // A fresh row inflates the layout, builds a holder, strikes through the original price,
        // tags the view and registers the holder for ticking; a recycled row just reuses its tag.
        if (convertView == null) {
            //缓存类文件初始化
            convertView = LayoutInflater.from(targetActivity).inflate(R.layout.item_main_product,
                    null);
            holder = new GenericViewHolder(convertView);
            PaintUtils.strikeThru(holder.tvOrigPrice);//对一个TextView对象进行划线
            convertView.setTag(holder);
            // 增加到LIST中更新时间
            synchronized (holderList) {
                holderList.add(holder);
            }
        } else {
            holder = (GenericViewHolder)convertView.getTag();
        }
        //商品图片
        if (!isInFling) {
            // While not flinging, both images load; during a fling they are cleared, and
            // flingListener redraws the list when the fling ends so they load then.
            ImageUtils.getInstance().displayImage(holder.imgProduct,
                    product.skuInfo.skuPic);
            ImageUtils.getInstance().displayImage(holder.imgTag, product.getTagUrl());
        } else {
            // 停止加载
            holder.imgProduct.setImageBitmap(null);
            holder.imgTag.setImageBitmap(null);
        }
        Tag tag = product.getTag();
        // Visibility is set in both branches because a recycled row keeps its previous state.
        if (tag == null) {
            //无标签
            holder.tvTag.setVisibility(View.GONE);
        } else {
            //有标签
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(tag.text);
        }
        //商品名
        holder.tvName.setText(product.getSpanName());
        holder.tvOrigPrice.setText(MoneyUtils.formatWithoutSymbol(product.skuInfo.marketPrice));
        // Must run on every bind: the runnable reads holder.product, so a recycled row would
        // otherwise keep ticking the previous product's prices.
        holder.setData(product);    //保存数据进入本ViewHolder

        // 加入购物车
        holder.imgShopCart.setOnClickListener(new OnClickListenerWithCheck() {

            @Override
            public void onTrulyClick(View v) {
                // Analytics only, with a different event depending on whether the host is
                // MainActivity or SearchResultActivity.
                if (targetActivity instanceof MainActivity) {
                    UMengEventUtils
                            .homeAddToCart(targetActivity == null ? "null"
                                    : targetActivity.getClass().getName());
                }
                if (targetActivity instanceof SearchResultActivity) {
                    UMengEventUtils.searchResultAddToCart("");
                }
                // The listener is rebuilt on every bind and captures this position's product, so a
                // recycled row's button acts on the product it now shows; nothing happens when the
                // SKU cannot be added.
                if(product.skuInfo.isCanAddToShop()){//仅在添加到购物车的条件下
                    ShopCartUtils.addToShopCart(targetActivity, (LoadingDialogInterface) targetActivity, product.skuInfo,
                            new DataCallback<Envelope<ShopCartExpire>>() {

                                @Override
                                public void onSuccess(Envelope<ShopCartExpire> shopCartExpireEnvelope) {
                                    // On success, shows the success toast, adds 1 to the cart
                                    // count and saves the SKU id.
                                    if (shopCartExpireEnvelope.isSuccess(true)) {
                                        ToastUtils.makeToast(R.string.shopcart_add_suc);
                                        ShopCartUtils.updateShopCartCount(1);

                                        ShopCartUtils.saveSingleId(product.skuInfo.skuId);
                                    }else{
                                        // On refusal, the error number decides a local update:
                                        // 9610014 or 9610020 set isEnable to 0, 9610019 sets
                                        // leftStock to 0, each followed by a redraw, and any other
                                        // number changes nothing; the message is toasted in every
                                        // case.
                                        switch (shopCartExpireEnvelope.getErrorNumber()) {
                                            case 9610014:
                                            case 9610020:
                                                product.skuInfo.isEnable = 0;
                                                notifyDataSetChanged();
                                                break;
                                            case 9610019:
                                                product.skuInfo.leftStock = 0;
                                                notifyDataSetChanged();
                                                break;
                                            default:
                                                break;
                                        }
                                        ToastUtils.makeToast(shopCartExpireEnvelope.getErrorMsg());
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    // A request-level failure only shows the message and leaves
                                    // the product unchanged.
                                    ToastUtils.makeToast(msg);
                                }
                            });
                }
            }
        });
        // Runs before the price reads below; the runnable does not call it and reads the prices
        // directly.
        product.skuInfo.computePriceSpace(); // 计算预估价差，进入展示

        double realPrice = product.skuInfo.getRealPrice(); // 获取当前真实价格
        holder.tvCurrentPrice.setText(product.skuInfo.getRealShowPrice(realPrice)); //当前价格设置
        holder.tvPriceDot.setText(product.skuInfo.getDotPrice(realPrice));          //当前小数点设置
        holder.tvLeft.setText(product.skuInfo.getShowLeft());         // 剩余数设置
        // Colours are looked up here through ResourceUtils, while the runnable uses the cached
        // colorGrey and colorRed from the same colour resources.
        if (product.skuInfo.isOnShelf(true)
                && product.skuInfo.canDelivery) {
            // 未抢光
            holder.tvLeft
                    .setTextColor(ResourceUtils.getColor(R.color.grey));
        } else {
            // 已抢光
            holder.tvLeft
                    .setTextColor(ResourceUtils.getColor(R.color.red));
        }
        return convertView;
    }

    /**
     * Only stops new ticks from posting; the Timer keeps running, and a runnable already posted
     * still executes.
     */
    public void onPause() {
        isAutoRefresh = false; // 取消自动刷新
    }

    public void onResume() {
        isAutoRefresh = true; // 恢复自动刷新
    }

    /**
     * A cancelled Timer cannot be rescheduled, so after this the adapter never ticks again.
     */
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        targetActivity = null;
    }


    @Override
    public void flingListener(boolean fling) { // 快速滚动监听
        // Only a change from true to false redraws: a fling that ends calls notifyDataSetChanged
        // so getView loads the images skipped during it, while entering a fling or false followed
        // by false does nothing more.
        boolean lastFling = isInFling;
        isInFling = fling;
        if (lastFling == true && !fling) {
            // 滑动结束，刷新以加载图片
            notifyDataSetChanged();
        }
    }

    /************************
     * ViewHolder
     **********************/
    public class GenericViewHolder{

        public ImageView imgProduct;    //首页商品图片
        public TextView tvName;         //首页商品名称
        public TextView tvCurrentPrice; //首页商品当前价格
        public TextView tvPriceDot;     //首页商品价格小点点
        public TextView tvOrigPrice;    //首页原始价格
        public TextView tvLeft;         //首页剩余数据
        public ImageView imgShopCart;   //首页购物车图片
        public TextView tvTag;          //首页Tag
        public ImageView imgTag;        //首页Tag图片
        /**
         * Set by setData on each bind and read by the runnable on each tick.
         */
        private Product product;        //本条数据的商品对象

        /**
         * Looks up each child view once per inflated row, so binding a recycled row needs no
         * findViewById.
         */
        public GenericViewHolder(View convertView) {
            imgProduct = (ImageView)convertView.findViewById(R.id.img_product);
            tvName = (TextView)convertView.findViewById(R.id.tv_name);
            tvCurrentPrice = (TextView)convertView.findViewById(R.id.tv_price);
            tvPriceDot = (TextView)convertView.findViewById(R.id.tv_price_dot);
            tvOrigPrice = (TextView)convertView.findViewById(R.id.tv_orig_price);
            tvLeft = (TextView)convertView.findViewById(R.id.tv_left);
            imgShopCart = (ImageView)convertView.findViewById(R.id.img_shopcart);
            tvTag = (TextView)convertView.findViewById(R.id.tv_tag);
            imgTag = (ImageView)convertView.findViewById(R.id.img_tag);
        }

        public void setData(Product product) {
            this.product = product;
        }
    }
}
