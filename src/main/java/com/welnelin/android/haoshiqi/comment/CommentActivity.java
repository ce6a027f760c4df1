/*
 * Lets the buyer rate the seller and the delivery and comment on each item of an order, then
 * submits it all through CommentViewModel. onCreate reads the item list, merchant name and page
 * source from the starting Intent. It builds one CommentGoodsView per item into goodsLayout and
 * keeps them in addPhotoViews, in the same order as skuList. clickAddViewPosition records which
 * item view last asked for a photo, so onActivityResult can send picked or captured images to that
 * view. doSubmit checks both ratings, gathers each view's comment data and calls the view model;
 * the result comes back through the LiveData observed in onCreate.
 */
package com.welnelin.android.haoshiqi.comment;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.comment.model.SubmitData;
import com.welnelin.android.haoshiqi.comment.viewmodel.CommentViewModel;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.newversion.utils.PhotoUtils;
import com.welnelin.android.haoshiqi.order.OrderAllActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends TrackerActivity implements RatingBar.OnRatingBarChangeListener {

    /**
     * Intent extra keys: the seller, item-list, merchant-name and page-source keys are read from
     * the starting Intent, while TAG_ORDER_ID is written into the result Intent on a successful
     * submit.
     */
    public final static String TAG_ORDER_ID = "tagOrderId";
    public final static String TAG_SUB_ORDER = "tagSubOrder";
    public final static String TAG_MERCHANT_NAME = "tagMerchanName";

    public final static String TAG_PAGE_SOURCE = "pageSource";
    /**
     * Filled by ButterKnife.bind in onCreate through CommentActivity_ViewBinding; the other views
     * below are looked up with findViewById instead.
     */
    @BindView(R.id.rb_seller)
    public RatingBar rbSeller;
    @BindView(R.id.rb_delivery)
    public RatingBar rbDelivery;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;

    public CommentViewModel mViewModel;

    public LinearLayout goodsLayout;
    public BrowserToolbar toolbar;

    public TextView tvSeller;
    public TextView tvDelivery;
    public TextView tvMerchantName;

    /**
     * Rebuilt on every submit: cleared, then filled with one map per item view, in view order.
     */
    public ArrayList<HashMap<String, String>> submitParamList = new ArrayList<>();
    /**
     * Index i here matches skuList index i because both are walked in the same loop in onCreate;
     * clickAddViewPosition indexes into this list.
     */
    public ArrayList<CommentGoodsView> addPhotoViews = new ArrayList<>();

    public ArrayList<SkuShopCart> skuList;
    public String merchantName;
    /**
     * -1 means no item view has asked for a photo yet; while it stays -1, returned images are
     * dropped.
     */
    public int clickAddViewPosition = -1;
    /**
     * Overwritten in onCreate by the Intent extra, which may be null; after a successful submit it
     * decides between opening the order list and returning a result.
     */
    public String pageSource = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoUtils.REQUEST_ALBUM:
                    if (data != null) {
                        // 返回的图片 Uri
                        Uri uri = data.getData();
                        if (clickAddViewPosition != -1) {
                            addPhotoViews.get(clickAddViewPosition).uploadPhoto(uri);
                        }
                    }
                    break;
                case PhotoUtils.REQUEST_CAMERA:
                    // 从相机返回的数据
                    if (clickAddViewPosition != -1) {
                        CommentGoodsView commentGoodsView = addPhotoViews.get(clickAddViewPosition);
                        if (commentGoodsView != null) {
                            commentGoodsView.uploadPhoto(commentGoodsView.getCameraSaveUri());
                        }
                    }
                    break;
                case PhotoUtils.REQUEST_ALBUM_MULTI:
                    List<String> selectPhotoList = data.getStringArrayListExtra("selectPicture");
                    if (clickAddViewPosition != -1) {
                        for (String url : selectPhotoList) {
                            Uri imgUri = new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(url).build();
                            addPhotoViews.get(clickAddViewPosition).uploadPhoto(imgUri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ButterKnife.bind(this);

        goodsLayout = findViewById(R.id.goods_layout);

        tvDelivery = findViewById(R.id.tv_delivery);
        tvSeller = findViewById(R.id.tv_seller);
        toolbar = findViewById(R.id.toolbar);
        tvMerchantName = findViewById(R.id.merchant_name);
        toolbar.setInnerText("发表评价");
        toolbar.setInnerTextSize(18);
        // Back navigation joins each item's pic, score and content params; the
        // discard-confirmation test uses both ratings plus the joined pic and content. For
        // example, both ratings 0 with no pictures or text finishes at once, while a seller rating
        // of 3 shows the confirmation dialog first.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int score = (int) rbSeller.getRating();
                int delivery = (int) rbDelivery.getRating();
                String picList = "";
                String score1 = "";
                String contentList = "";
                for (SkuShopCart shopCart : skuList) {
                    HashMap<String, String> skuShopCartParam = shopCart.getSubmitPram();
                    if (!TextUtils.isEmpty(skuShopCartParam.get("pic"))) {
                        picList += skuShopCartParam.get("pic");
                    }
                    if (!TextUtils.isEmpty(skuShopCartParam.get("score"))) {
                        score1 += skuShopCartParam.get("score");
                    }
                    if (!TextUtils.isEmpty(skuShopCartParam.get("content"))) {
                        contentList += skuShopCartParam.get("content");
                    }
                }
                if (score > 0 || delivery > 0 || !TextUtils.isEmpty(picList) || !TextUtils.isEmpty(contentList)) {
                    DialogUtils.showDialog(CommentActivity.this, "确认要退出评价？", "退出后已编辑的内容会丢失哦！", ResourceUtils.getResString(R.string.cancel), "确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommentActivity.this.finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        });
        pageSource = getIntent().getStringExtra(TAG_PAGE_SOURCE);
        skuList = getIntent().getParcelableArrayListExtra(TAG_SUB_ORDER);
        merchantName = getIntent().getStringExtra(TAG_MERCHANT_NAME);
        // Without the item list no item views can be built, so the screen closes; the return also
        // skips registering the submit observer and the listeners.
        if (skuList == null) {
            ToastUtils.makeToast("数据错误");
            finish();
            return;
        }

        mViewModel = ViewModelProviders.of(this).get(CommentViewModel.class);
        // Registered once here and fired by submitComment in doSubmit. On success, a page source
        // of "confirmreceive" opens the order list with position 4; any other source returns the
        // view model's order id to the caller; both paths then finish. On error a toast shows and
        // the screen stays open. Other statuses are ignored.
        mViewModel.doCommentSubmit().observe(this, new Observer<Resource<SubmitData>>() {
            @Override
            public void onChanged(@Nullable Resource<SubmitData> submitDataResource) {
                switch (submitDataResource.status) {
                    case SUCCESS :
                        SubmitData submitData = submitDataResource.data;
                        String urgId = submitData.ugcId;
                        ToastUtils.makeToast(R.string.comment_suc);
                        // 跳转到订单列表或返回结果
                        if (!TextUtils.isEmpty(pageSource) && "confirmreceive".equals(pageSource)) {
                            Intent intent = new Intent(CommentActivity.this, OrderAllActivity.class);
                            intent.putExtra("position", 4);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra(TAG_ORDER_ID, mViewModel.getOrderId());
                            setResult(RESULT_OK, intent);
                        }

                        finish();
                        break;
                    case ERROR:
                        ToastUtils.makeToast(submitDataResource.errorString());
                        break;
                    default:
                        break;
                }
            }
        });
        // Both bars report to this activity, and onRatingChanged refreshes both labels whichever
        // bar changed.
        rbDelivery.setOnRatingBarChangeListener(this);
        rbSeller.setOnRatingBarChangeListener(this);

        tvMerchantName.setText(merchantName);

        for (int i=0; i<skuList.size(); i++) {
            CommentGoodsView view = new CommentGoodsView(this);
            // Captured per iteration so each view's setPosition writes its own index rather than
            // the final loop value.
            final int position = i;
            view.setData(skuList.get(i));
            view.setListener(new CommentGoodsView.addViewClickPositionListener() {
                @Override
                public void onAddClickPosition() {
                    // 显示选择图片弹窗
                    view.showDialog();
                }

                // Called by the item view to mark itself as the target, so a later
                // onActivityResult knows which view gets the images.
                @Override
                public void setPosition() {
                    clickAddViewPosition = position;
                }
            });
            addPhotoViews.add(view);
            // get(i) is the view just added, since addPhotoViews grows by one on each pass.
            goodsLayout.addView(addPhotoViews.get(i));
        }
        btnSubmit.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                doSubmit();
            }
        });
    }

    /**
     * Delivery is checked before seller, so when both are zero only the delivery prompt shows.
     * Ratings are cast to int, so 4.5 becomes 4 and 0.5 becomes 0, which is rejected.
     */
    private void doSubmit() {
        // 获取编辑页面参数，调接口
        int score = (int) rbSeller.getRating();
        int delivery = (int) rbDelivery.getRating();
        if (delivery <= 0) {
            ToastUtils.makeToast("请选择物流服务评分");
            return;
        }
        if (score <= 0) {
            ToastUtils.makeToast("请选择卖家服务评分");
            return;
        }

        submitParamList.clear();
        if (addPhotoViews != null && !addPhotoViews.isEmpty()) {
            for (CommentGoodsView view : addPhotoViews) {
                submitParamList.add(view.getCommentInfo());
                // Each view that has order info overwrites the view model's order id, so the last
                // such view in list order decides the id.
                if (view.getOrderInfo() != null) {
                    mViewModel.setOrderId(view.getOrderInfo().orderId);
                }
            }
        }

        // Scores are sent as strings, for example a delivery rating of 5.0 becomes "5".
        mViewModel.setDeliveryScore(String.valueOf(delivery));
        mViewModel.setMerchantScore(String.valueOf(score));
        mViewModel.setSubOrderList(submitParamList);
        mViewModel.submitComment();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        int seller = (int) rbSeller.getRating();
        switch (seller) {
            case 5 :
                tvSeller.setVisibility(View.VISIBLE);
                tvSeller.setText("非常好");
                break;
            case 4 :
                tvSeller.setVisibility(View.VISIBLE);
                tvSeller.setText("好");
                break;
            case 3 :
                tvSeller.setVisibility(View.VISIBLE);
                tvSeller.setText("一般");
                break;
            case 2 :
                tvSeller.setVisibility(View.VISIBLE);
                tvSeller.setText("差");
                break;
            case 1 :
                tvSeller.setVisibility(View.VISIBLE);
                tvSeller.setText("非常差");
                break;

        }
        int delivery = (int) rbDelivery.getRating();
        switch (delivery) {
            case 5 :
                tvDelivery.setVisibility(View.VISIBLE);
                tvDelivery.setText("非常好");
                break;
            case 4 :
                tvDelivery.setVisibility(View.VISIBLE);
                tvDelivery.setText("好");
                break;
            case 3 :
                tvDelivery.setVisibility(View.VISIBLE);
                tvDelivery.setText("一般");
                break;
            case 2 :
                tvDelivery.setVisibility(View.VISIBLE);
                tvDelivery.setText("差");
                break;
            case 1 :
                tvDelivery.setVisibility(View.VISIBLE);
                tvDelivery.setText("非常差");
                break;

        }
    }

    public void getEditPage() {
        int s = (int) rbDelivery.getRating(); // 物流

        if (s <= 0) {
            rbSeller.getRating(); // 商家
        }
    }
}
