/*
 * Lets the user ask for a refund on a sub-order by typing a reason and attaching up to three
 * photos, taken with the camera or picked from the gallery. Each photo is uploaded first, and only
 * a successful upload adds a thumbnail. At that point the local path goes into photoList and the
 * returned remote path into remotePhotoList, so the two lists grow and shrink together. Submit
 * checks for text and at least one uploaded photo, asks for confirmation, then sends the remote
 * paths, the text and the sub-order ID. photoUri holds the camera's output location and is kept in
 * the saved state across recreation.
 */
package com.welnelin.android.haoshiqi.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.apirequest.RefoundSubmitRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.ViewHelper;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DensityUtil;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ImageUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.UploadUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.order.adapter.TextWatcherAdapter;
import com.welnelin.android.haoshiqi.order.model.RefoundSubmit;

import java.util.ArrayList;

public class RefoundActivity extends BaseTitleActivity implements View.OnClickListener {

    /**
     * Request codes used to tell camera and gallery results apart in onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTURE = 18;
    public static final int REQUEST_CODE_PICK = 19;
    /**
     * When photoList reaches this count, the upload tile is hidden until a photo is deleted.
     */
    public static final int MAX_PICTURE_SIZE = 3;

    public TextView callTextView, submitTextView, questionTipTextView, countTextView;
    public EditText contentEditText;
    public LinearLayout photoLayout, uploadLayout;

    public String servicePhone;
    public int orderID;
    /**
     * The latest submit request, kept so a repeated submit can cancel it first.
     */
    public RefoundSubmitRequest request;
    /**
     * Local file paths, used for the thumbnails and the image browser. The matching remote paths
     * in the next list are added and removed at the same points.
     */
    public ArrayList<String> photoList = new ArrayList<>();
    public ArrayList<String> remotePhotoList = new ArrayList<>();
    /**
     * Output location handed to the camera. It is also the fallback when the camera result carries
     * no URI.
     */
    public Uri photoUri;
    /**
     * Set in whenDestroy so that upload callbacks arriving later do not add views to a destroyed
     * screen.
     */
    public boolean isDestoried = false;

    @Override
    public void onCreate() {
        setTitle(R.string.order_refound);
        setContentView(R.layout.activity_refound);
    }

    @Override
    public void onPostCreate() {
        initView();
        initValues();
        initListeners();
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving only when there is text or an uploaded photo. Cancel keeps the
        // screen, and OK calls finish() directly rather than the default back handling.
        if (!TextUtils.isEmpty(contentEditText.getText().toString())
                || (remotePhotoList != null && remotePhotoList.size() > 0)) {
            DialogUtils.showDialog(this, true, ResourceUtils.getResString(R.string.tip),
                    ResourceUtils.getResString(R.string.sure_to_close), ResourceUtils.getResString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_call:
                startPhoneCall(servicePhone);
                break;
            case R.id.ll_upload_photo:
                // The dialog items come from change_head_items. Only the first two indexes are
                // handled.
                String items[] = ResourceUtils.getResStringArray(R.array.change_head_items);
                DialogUtils.showPicListDialog(this, ResourceUtils.getResString(R.string.select_photo), items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0: // take photo
                                        getImageFromCamera();
                                        break;
                                    case 1: // album choice
                                        getImageFromAlbum();
                                        break;
                                }
                            }
                        },
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });

                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    public void whenDestroy() {
        isDestoried = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK:
                    Uri uri = data.getData();
                    uploadPhoto(uri);
                    break;
                case REQUEST_CODE_CAPTURE:
                    if (data != null) {
                        // A URI returned by the camera wins. If there is none, the location set in
                        // getImageFromCamera is uploaded, or the one restored from saved state.
                        Uri capture = data.getData();
                        if (capture != null)
                            photoUri = capture;
                    }
                    uploadPhoto(photoUri);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving photoUri lets a recreated activity still know where the camera wrote the image.
        if (photoUri != null) {
            outState.putParcelable("photo_uri", photoUri);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An already-set URI is not overwritten by the saved one.
        if (photoUri == null) {
            photoUri = savedInstanceState.getParcelable("photo_uri");
        }
    }

    private void getImageFromAlbum(){
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, REQUEST_CODE_PICK);
    }

    private void getImageFromCamera(){
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full image to this URI, and photoUri remembers it for
        // onActivityResult.
        photoUri = BitmapUtils.getFilePath(this);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE);
    }

    private void initView() {
        callTextView = (TextView) ViewHelper.getView(this, R.id.tv_call);
        photoLayout = (LinearLayout) ViewHelper.getView(this, R.id.ll_photo);
        uploadLayout = (LinearLayout) ViewHelper.getView(this, R.id.ll_upload_photo);
        submitTextView = (TextView) ViewHelper.getView(this, R.id.tv_submit);
        questionTipTextView = (TextView) ViewHelper.getView(this, R.id.tv_question_tip);
        countTextView = (TextView) ViewHelper.getView(this, R.id.tv_content_count);
        contentEditText = ViewHelper.getView(this, R.id.et_content);
    }

    private void initValues(){
        SpannableString spannableString = new SpannableString(questionTipTextView.getText());
        // Colours only the first character of the tip text red.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        questionTipTextView.setText(spannableString);

        servicePhone = getIntent().getStringExtra("tel");
        // A missing number becomes an empty string, so the dialer URI is then just "tel:".
        if (TextUtils.isEmpty(servicePhone)) servicePhone = "";

        orderID = getIntent().getIntExtra("subOrderID", 0);
        // A missing extra defaults to 0, so any ID of zero or below shows a toast and closes the
        // screen.
        if (orderID <= 0){
            ToastUtils.makeToast(R.string.sku_order_id_error);
            finish();
        }
    }

    private void initListeners() {
        uploadLayout.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        callTextView.setOnClickListener(this);
        contentEditText.addTextChangedListener(new TextWatcherAdapter(){
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Shows typed length against the limit. For example, 12 characters give "12/"
                // followed by the refound_letter_max_size integer.
                countTextView.setText(editable.length() + "/" + getResources().getInteger(R.integer.refound_letter_max_size));
            }
        });
    }

    private void startPhoneCall(String tel) {
        // A VIEW intent on a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        Intent phoneIntent = new Intent("android.intent.action.VIEW");
        phoneIntent.setData(Uri.parse("tel:" + tel));
        startActivity(phoneIntent);
    }

    private void uploadPhoto(final Uri uri){
        // The thumbnail appears only after the upload reports success, and it carries the path the
        // upload returned.
        UploadUtils.getInstance().upload(this, uri, new UploadUtils.OnUploadFinishListener() {
            @Override
            public void onSuccess(String photoPath) {
                if (!isDestoried)
                    showImage(uri, photoPath);
            }
        });

    }

    private void showImage(final Uri uri, final String url){
        // If the URI cannot be resolved to a file path, nothing is added, and the uploaded path is
        // not kept either.
        final String path = BitmapUtils.getRealPathFromURI(uri);
        if (!TextUtils.isEmpty(path)){
            if (photoLayout.getVisibility() == View.GONE)
                photoLayout.setVisibility(View.VISIBLE);
            photoList.add(path);
            remotePhotoList.add(url);
            // position is the list size right after adding, so the first photo gets 1 and the
            // third gets 3. The browser index is instead looked up from the path on each click, so
            // it stays correct after other photos are deleted.
            final int position = photoList.size();
            final View itemView = View.inflate(this, R.layout.item_refound_photo, null);
            ImageView deleteImageView = ViewHelper.getView(itemView, R.id.img_delete);
            ImageView imageView = ViewHelper.getView(itemView, R.id.img_photo);
            ImageUtils.getInstance().displayImage(imageView, path);
            imageView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // The browser position is 1-based. For example, after the first of three
                    // photos is deleted, the old third photo sits at index 1 and opens as position
                    // 2.
                    checkBigImage(photoList.indexOf(path) + 1);
                }
            });
            deleteImageView.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onTrulyClick(View v) {
                    // Both lists are trimmed by value, and remove(Object) drops only the first
                    // equal entry.
                    photoList.remove(path);
                    remotePhotoList.remove(url);
                    photoLayout.removeView(itemView);
                    if (photoLayout.getChildCount() == 0)
                        photoLayout.setVisibility(View.GONE);
                    // Any deletion leaves fewer than the maximum, so the upload tile is shown
                    // again.
                    if (uploadLayout.getVisibility() == View.GONE)
                        uploadLayout.setVisibility(View.VISIBLE);
                }
            });

            if (photoLayout.getChildCount() == 0){
                // The first thumbnail sets the size for all of them: a square of (screen width −
                // 70dp) / 3 with a 10dp right margin. For example, a 1080px screen at density 3
                // gives (1080 − 210) / 3 = 290px.
                int size = (PhoneUtils.getPhoneWidth(this) - DensityUtil.dip2px(this, 70f)) / 3;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.rightMargin = DensityUtil.dip2px(this, 10f);
                photoLayout.addView(itemView, params);
            }else{
                // Later thumbnails share the first child's layout params, so every thumbnail has
                // the same size.
                photoLayout.addView(itemView, photoLayout.getChildAt(0).getLayoutParams());
            }
            // Hidden only at exactly three photos, since showImage adds one photo at a time.
            if (photoList.size() == MAX_PICTURE_SIZE)
                uploadLayout.setVisibility(View.GONE);
        }
    }

    private void checkBigImage(int position){
        Intent imageIntent = new Intent(this, ImageBrowerActivity.class);
        // Sends the full local path list and a 1-based position to ImageBrowerActivity.
        imageIntent.putStringArrayListExtra("list", photoList);
        imageIntent.putExtra("posi", position);
        startActivity(imageIntent);
    }

    private void submit(){
        // The text is read when submit is tapped, so edits made while the dialog is open are not
        // sent.
        final String content = contentEditText.getText().toString();
        if (TextUtils.isEmpty(content)){
            ToastUtils.makeToast(R.string.refound_content_tip);
            return;
        }
        // The check uses remotePhotoList, because only uploaded photos can be sent.
        if (remotePhotoList.size() == 0){
            ToastUtils.makeToast(R.string.refound_image_tip);
            return;
        }
        DialogUtils.showDialog(this, true, ResourceUtils.getResString(R.string.tip),
                ResourceUtils.getResString(R.string.sure_to_submit), ResourceUtils.getResString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, ResourceUtils.getResString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitRequest(content);
                    }
                });
    }

    private void submitRequest(String content){
        // Cancelling the earlier request means only the newest submission's callbacks take effect.
        if (request != null)
            request.cancelRequest();
        request = new RefoundSubmitRequest(new DataCallback<Envelope<RefoundSubmit>>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtils.makeToast(msg);
            }

            @Override
            public void onSuccess(Envelope<RefoundSubmit> response) {
                // Only a successful envelope closes the screen. Otherwise the server's error
                // message is shown and the user can try again.
                if (response.isSuccess(true)){
                    ToastUtils.makeToast(R.string.submit_success);
                    finish();
                }else{
                    ToastUtils.makeToast(response.getErrorMsg());
                }
            }
        }, true);
        request.setSubOrderID(orderID);
        // Sends the remote paths returned by the uploads, not the local files.
        request.setPhotoList(remotePhotoList);
        request.setRefoundContent(content);
        request.setTarget(this);
        request.doRequest(this);
    }
}
