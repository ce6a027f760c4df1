/*
 * Builds the review form for one purchased item and collects its answers into one string map that
 * is handed to the bound SkuShopCart. setData must run first: it fills the item's image, name and
 * spec lines, and seeds the score and sub-order id. After that, the text watcher, the rating
 * listener and the photo add and delete handlers keep the map current. Photos go from a permission
 * request to a camera or album chooser, then through uploadPhoto to addNewImage, which puts a
 * thumbnail into the grid and the returned URL into hasUploadPhoto. The picture choice itself is
 * started from the top activity, so its result has to come back through the host, for example via
 * getCameraSaveUri.
 */
package com.welnelin.android.haoshiqi.comment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.UploadUtils;
import com.welnelin.android.haoshiqi.model.SkuShopCart;
import com.welnelin.android.haoshiqi.newversion.manager.DialogManager;
import com.welnelin.android.haoshiqi.newversion.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentGoodsView extends ConstraintLayout implements RatingBar.OnRatingBarChangeListener, LoadingDialogInterface {

    public ImageView goodsImg;
    public TextView goodsName;
    public LinearLayout goodsSpec;
    public RatingBar rbSeller;
    public TextView tvSeller;
    public EditText etComment;
    public SelectPhotoView imageAdd;
    public GridLayout photoLayout;
    public addViewClickPositionListener listener;
    /**
     * Uploaded image URLs, kept in the same order as the photo thumbnails in photoLayout so that a
     * thumbnail's index also picks its URL.
     */
    public ArrayList<String> hasUploadPhoto = new ArrayList<>();
    /**
     * File Uri made just before the camera opens; it is kept so the host can find the captured
     * image after the camera returns.
     */
    public Uri cameraSaveUri;
    public SkuShopCart skuShopCart;
    /**
     * Submission fields: "content", "score", "subOrderId" and "pic". The same map is passed to
     * skuShopCart, so later changes here are seen there too.
     */
    public HashMap<String, String> submitParam = new HashMap<>();

    public CommentGoodsView(Context context) {
        super(context);
        initview(context);
    }

    public CommentGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initview(context);
    }

    public CommentGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initview(context);
    }

    /**
     * Each constructor runs this after super, so every instance inflates the same layout and
     * starts with a rating of 5. The listener is attached after setRating, so that first value
     * does not fire onRatingChanged.
     */
    private void initview(Context context) {
        inflate(context, R.layout.comment_goods_item, this);
        goodsImg = findViewById(R.id.goods_img);
        goodsName = findViewById(R.id.goods_name);
        goodsSpec = findViewById(R.id.goods_spec);
        rbSeller = findViewById(R.id.rb_seller);
        tvSeller = findViewById(R.id.tv_seller);
        etComment = findViewById(R.id.et_comment);
        imageAdd = findViewById(R.id.img_add);
        photoLayout = findViewById(R.id.ll_photo);

        rbSeller.setRating(5);
        rbSeller.setOnRatingBarChangeListener(this);
    }

    /**
     * A null item is ignored, which leaves the map without a score or subOrderId. Each call adds
     * one single-line grey TextView per attrsDesc entry to goodsSpec and does not clear the
     * entries that are already there.
     */
    public void setData(final SkuShopCart skuShopCart) {
        if (skuShopCart == null) {
            return;
        }
        this.skuShopCart = skuShopCart;
        goodsName.setText(skuShopCart.skuName);
        ImageUtils.getInstance().displayImage(goodsImg, skuShopCart.skuThumbnail);
        if (skuShopCart.attrsDesc != null && !skuShopCart.attrsDesc.isEmpty()) {
            for (String s : skuShopCart.attrsDesc) {
                TextView spec = new TextView(getContext());
                spec.setTextColor(getResources().getColor(R.color.color_999999));
                spec.setTextSize(12);
                spec.setText(s);
                spec.setSingleLine();
                spec.setEllipsize(TextUtils.TruncateAt.END);
                goodsSpec.addView(spec);
            }
        }

        rbSeller.getRating();

        SpannableString hint = new SpannableString("多个角度评价宝贝，可以帮助更多想买的人");
        etComment.setHint(hint);

        // While a finger is down on the comment box, the parent is asked not to steal the gesture,
        // so a long comment can scroll inside a scrolling page. ACTION_UP gives control back.
        // Returning false lets the EditText still handle the touch normally.
        etComment.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (view.getId() == etComment.getId()) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The key is written first and then removed if the text is empty, so a cleared box
                // sends no "content" at all rather than an empty string.
                submitParam.put("content", etComment.getText().toString());
                if (TextUtils.isEmpty(editable)) {
                    submitParam.remove("content");
                }
            }
        });
        // The score is stored as an int string; with the default rating it starts as "5".
        submitParam.put("score", String.valueOf((int) rbSeller.getRating()));
        submitParam.put("subOrderId", String.valueOf(skuShopCart.id));

        imageAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a listener. When one is set, onAddClickPosition is
                // called before setPosition.
                if (listener != null) {
                    listener.onAddClickPosition();
                    listener.setPosition();
                }
            }
        });

        // childCount - 1 is used as the photo count throughout, which means the grid is expected
        // to hold one extra child besides the photos. Before any photo is added this gives 0.
        imageAdd.setTextNum(photoLayout.getChildCount() - 1);
        skuShopCart.setSubmitPram(submitParam);
    }

    public void setListener(addViewClickPositionListener listener) {
        this.listener = listener;
    }

    public Uri getCameraSaveUri() {
        return cameraSaveUri;
    }

    /**
     * Re-reads the rating before returning, so the score is current even if no rating change was
     * reported. The returned map is the live field, not a copy.
     */
    public HashMap<String, String> getCommentInfo() {
        submitParam.put("score", String.valueOf((int) rbSeller.getRating()));
        if (skuShopCart != null)
            skuShopCart.setSubmitPram(submitParam);
        return submitParam;
    }

    /**
     * Reads the bar itself instead of the passed value and truncates it: 3.5 becomes 3 and picks
     * the third label. A value below 1 matches no case, so the label text stays as it was.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        switch ((int) rbSeller.getRating()) {
            case 1:
                tvSeller.setText("非常差");
                break;
            case 2:
                tvSeller.setText("差");
                break;
            case 3:
                tvSeller.setText("一般");
                break;
            case 4:
                tvSeller.setText("好");
                break;
            case 5:
                tvSeller.setText("非常好");
                break;
        }
        submitParam.put("score", String.valueOf((int) rbSeller.getRating()));
        if (skuShopCart != null)
            skuShopCart.setSubmitPram(submitParam);
    }

    /**
     * Lets the host react to a tap on the add tile; both methods are called in the order declared.
     */
    public interface addViewClickPositionListener {
        void onAddClickPosition();

        void setPosition();
    }

    /**
     * 设置图片添加的高度
     *
     * @param view
     */
    private void setImageLayoutParams(View view) {
        // Builds a square tile from the screen width: (width - 22dp) / 7 * 2 with integer
        // division. For a 1080px screen where 22dp is 66px, 1014 / 7 = 144, times 2 gives 288px
        // per side, with 3dp right and top margins.
        int photoWidth = PhoneUtils.getPhoneWidth(getContext());
        photoWidth = photoWidth - DensityUtil.dip2px(getContext(), 22);
        photoWidth = photoWidth / 7 * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(photoWidth, photoWidth);
        layoutParams.rightMargin = DensityUtil.dip2px(getContext(), 3);
        layoutParams.topMargin = DensityUtil.dip2px(getContext(), 3);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 添加一张图片
     */
    public void addNewImage(final Uri uri, final String imageUrl) {
        if (hasUploadPhoto == null) {
            hasUploadPhoto = new ArrayList<>();
        }
        // The URL goes in at the current photo count, so its list index matches the index the
        // thumbnail gets in the grid below.
        hasUploadPhoto.add(photoLayout.getChildCount() - 1, imageUrl);

        final View itemView = View.inflate(getContext(), R.layout.item_refound_photo, null);
        final ImageView imgDelete = ViewHelper.getView(itemView, R.id.img_delete);
        ImageView imgPhoto = ViewHelper.getView(itemView, R.id.img_photo);
        setImageLayoutParams(itemView);
        // The thumbnail is shown from the local Uri's file path, not from the uploaded URL.
        String photoPath = BitmapUtils.getRealPathFromURI(uri);
        ImageUtils.getInstance().displayImage(imgPhoto, photoPath);
        // Inserting at childCount - 1 keeps the thumbnail in front of the last child.
        photoLayout.addView(itemView, photoLayout.getChildCount() - 1);
        // Seven children means six photos, so the add tile is hidden at six and shown again below
        // that.
        if (photoLayout.getChildCount() > 6) {
            imageAdd.setVisibility(GONE);
        } else {
            imageAdd.setVisibility(VISIBLE);
        }
        imageAdd.setTextNum(photoLayout.getChildCount() - 1);

        //查看图片
        imgPhoto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finds the tapped thumbnail's current index, so earlier deletions are taken into
                // account. The value passed on is that index plus one; the first photo sends 1.
                int posi = 0;
                for (int i = 0; i < photoLayout.getChildCount(); i++) {
                    if (itemView == photoLayout.getChildAt(i)) {
                        posi = i;
                        break;
                    }
                }

                posi = posi + 1;
                Intent intent = new Intent(BaseApplication.getInstance().getTopActivity(), ImageBrowerIndicatorActivity.class);
                // Copies all uploaded URLs into a plain array for the intent extra, so the viewer
                // gets every photo and not only the tapped one.
                String[] imgs = new String[hasUploadPhoto.size()];
                for (int i = 0; i < hasUploadPhoto.size(); i++) {
                    imgs[i] = hasUploadPhoto.get(i);
                }
                intent.putExtra("list", imgs);
                intent.putExtra("posi", posi);
                getContext().startActivity(intent);

            }
        });
        //点击删除
        imgDelete.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                // Removes the first list entry equal to this URL. The add tile is always made
                // visible again, since the count has just dropped below the limit.
                hasUploadPhoto.remove(imageUrl);
                photoLayout.removeView(itemView);
                imageAdd.setVisibility(VISIBLE);
                imageAdd.setTextNum(photoLayout.getChildCount() - 1);
                // "pic" is rebuilt from the remaining URLs joined by commas, or dropped when none
                // are left.
                if (hasUploadPhoto == null || hasUploadPhoto.isEmpty()) {
                    submitParam.remove("pic");
                } else {
                    submitParam.put("pic", TextUtils.join(",", hasUploadPhoto));
                }
            }
        });

        // Joins every URL with commas and no trailing comma; ["a", "b"] gives "a,b". The photo has
        // just been added, so the list is not empty at this point.
        String picurls = "";
        if (hasUploadPhoto != null && !hasUploadPhoto.isEmpty()) {
            for (int i = 0; i < hasUploadPhoto.size(); i++) {
                if (i == hasUploadPhoto.size() - 1) {
                    picurls += hasUploadPhoto.get(i);
                } else {
                    picurls += hasUploadPhoto.get(i) + ",";
                }
            }
        }
        submitParam.put("pic", picurls);
    }

    /**
     * 上传照片
     */
    public void uploadPhoto(final Uri uri) {
        // Passes this view as the loading-dialog handler. Only a successful upload adds the photo,
        // using the local Uri for display and the returned URL for submission.
        UploadUtils.getInstance().upload(this, uri, new UploadUtils.OnUploadFinishListener() {
            @Override
            public void onSuccess(String imageUrl) {
                if (hasUploadPhoto == null) {
                    hasUploadPhoto = new ArrayList<>();
                }
                addNewImage(uri, imageUrl);
            }
        });
    }

    /**
     * Left empty, so this view shows no loading dialog of its own while uploading.
     */
    @Override
    public void showLoadingDialog() {
    }

    @Override
    public void cancelLoadingDialog() {
        // Cancels whatever dialog DialogManager holds for the current top activity.
        DialogManager.install(BaseApplication.getInstance().getTopActivity()).cancel();
    }

    /**
     * 显示相机和相册弹窗
     */
    public void showCameraDialog() {
        String[] selectPhotos = getResources().getStringArray(R.array.change_head_items);
        final DialogManager dialogManager = DialogManager.install(BaseApplication.getInstance().getTopActivity());
        dialogManager.create(2)
                .setDataList(selectPhotos)
                .setTitle(R.string.select_photo)
                .setListItemClickedListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The chooser is closed before either picker starts, so it does not stay
                        // on screen behind the camera or album.
                        dialogManager.cancel();
                        switch (position) {
                            case 0:
                                // The Uri is stored before the camera starts so the host can read
                                // the captured file through getCameraSaveUri once the camera
                                // returns.
                                cameraSaveUri = BitmapUtils.getFilePath(getContext());
                                PhotoUtils.getImageFromCamera(BaseApplication.getInstance().getTopActivity()
                                        , cameraSaveUri);
                                break;
                            case 1:
                                // Passes the number of photos already uploaded; an empty list
                                // gives 0.
                                PhotoUtils.getImageFromAlbumIntent(BaseApplication.getInstance().getTopActivity(),
                                        hasUploadPhoto.size() > 0 ? hasUploadPhoto.size() : 0);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Returns null until setData has been called with a non-null item.
     */
    public SkuShopCart getOrderInfo() {
        return skuShopCart;
    }

    /**
     * Asks for camera and storage permissions before opening the chooser. If any permission is
     * refused, a dialog that cannot be dismissed by tapping outside offers to open the app's
     * settings page or to cancel.
     */
    public void showDialog() {
        PermissionManager.Builder requestBuilder = PermissionManager.with(BaseApplication.getInstance().getTopActivity());
        requestBuilder.listener(new PermissionManager.OnPermissionListener() {
            @Override
            public void onRequestPermissionsResult(boolean allPermissionsGranted, String[] permissions,
                                                   int[] grantResults, boolean[] shouldShowRequestPermissionRationale) {
                if (allPermissionsGranted) {
                    showCameraDialog();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("权限申请")
                            .setMessage("需要使用相机和相册权限")
                            .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PermissionManager.openAppSettings(getContext());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });
        requestBuilder.permissions("android.permission.CAMERA"
                , "android.permission.READ_EXTERNAL_STORAGE"
                , "android.permission.WRITE_EXTERNAL_STORAGE");
        requestBuilder.request();
    }
}
