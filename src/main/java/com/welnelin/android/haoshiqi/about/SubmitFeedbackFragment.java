/*
 * Collects written feedback, an optional contact and one photo, then sends them to the server. A
 * photo can come from the hosting activity's intent at start-up, or from camera and album results
 * delivered over EventBus. Each photo is shown in the photo row and uploaded at once, and the
 * returned URL is kept per Uri so that deleting the photo also drops its URL. Submitting checks
 * the text and the contact, starts a FeedbackRequest, and passes the same data plus the uploaded
 * image URLs to CommonViewModel as a gateway request. The submit button is disabled and detached
 * while a submission runs, and restored when a check fails or the request answers.
 */
package com.welnelin.android.haoshiqi.about;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.about.event.PhotoEvent;
import com.welnelin.android.haoshiqi.apirequest.FeedbackRequest;
import com.welnelin.android.haoshiqi.base.OnClickListenerWithCheck;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.base.tools.UploadUtils;
import com.welnelin.android.haoshiqi.base.ui.fragment.BaseFragment;
import com.welnelin.android.haoshiqi.base.ui.view.CountdownEditText;
import com.welnelin.android.haoshiqi.common.Resource;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.newversion.manager.DialogManager;
import com.welnelin.android.haoshiqi.newversion.utils.PhotoUtils;
import com.welnelin.android.haoshiqi.push.PushUtils;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;
import com.welnelin.android.haoshiqi.viewmodel.CommonViewModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubmitFeedbackFragment extends BaseFragment {
    
    /**
     * Intent extra key read in onAttach; its value is parsed as a Uri string for a photo that is
     * added and uploaded when the view is created.
     */
    public static final String EXTRA_IMAGE_PATH = "extra.image.path";
    
    @BindView(R.id.et_submit)
    public CountdownEditText etSubmit;
    @BindView(R.id.et_contact)
    public EditText etContact;
    @BindView(R.id.btn_submit)
    public Button btnSubmit;
    @BindView(R.id.layout_submit)
    public LinearLayout layoutSubmit;
    @BindView(R.id.tv_suc)
    public TextView tvSuc;
    @BindView(R.id.ll_photo)
    public LinearLayout mPhotoLayout;
    @BindView(R.id.img_add)
    public View mBtnAddImg;
    
    /**
     * Fewest characters doSubmit accepts, checked against the untrimmed text, so a 3-character
     * text is refused with a toast.
     */
    public static final int MIN_LENGTH = 5;

    public FeedbackRequest feedbackRequest;
    public CommonViewModel commonViewModel;

    // 已选择图片的 Uri
    public ArrayList<String> hasUploadPhoto = new ArrayList<>();
    // 已上传图片的URL
    public ArrayList<String> hasUploadPhotoUrl = new ArrayList<>();
    // 已上传图片 Uri 对应的 URL
    private final HashMap<String, String> uploadedUrlByUri = new HashMap<>();
    /**
     * Once the photo row holds this many children the add button is hidden; with 1, adding one
     * photo hides it and deleting that photo shows it again.
     */
    public static final int MAX_PIC_SIZE = 1;
    /**
     * Set just before the camera is launched; onPhotoEvent loads the REQUEST_CAMERA result from
     * this Uri.
     */
    public Uri cameraSaveUri;
    public DialogManager mDialogManager;
    public String imagePath;

    /**
     * Calls initSubmitBtn(false) before submitting, which disables and detaches this listener, so
     * repeated taps cannot start a second submission until a check fails or the request answers.
     */
    public View.OnClickListener listener = new OnClickListenerWithCheck() {

        @Override
        public void onTrulyClick(View v) {
            initSubmitBtn(false);
            doSubmit();
        }
    };
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_feedback_submit, null);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView; onPhotoEvent receives camera and album
        // results only while registered.
        EventBus.getDefault().register(this);
        return view;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any failure while reading the extra, for example when no activity is attached, is
        // printed and leaves imagePath null, so no preset photo is added.
        try {
            imagePath = getActivity().getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mDialogManager = DialogManager.install(getActivity());
    }

    @Override
    public void onViewCreate(@Nullable Bundle savedInstanceState) {
        commonViewModel = ViewModelProviders.of(this).get(CommonViewModel.class);
        commonViewModel.obverGateway().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> stringResource) {
                switch (stringResource.status) {
                    case SUCCESS:
                        break;
                    default:
                        break;
                }
            }
        });
        
        // Enables submit from the first character, although doSubmit still refuses texts shorter
        // than MIN_LENGTH.
        etSubmit.setOnTextChanged(new CountdownEditText.OnTextChanged() {
            @Override
            public void onTextChanged() {
                btnSubmit.setEnabled(etSubmit.getText().length() > 0);
            }
        });
        btnSubmit.setOnClickListener(listener);
        // 添加图片
        if (!TextUtils.isEmpty(imagePath)) {
            addNewImage(Uri.parse(imagePath));
            // Shown and uploaded together; its URL reaches getGateway only if the upload has
            // finished before submit.
            uploadPhoto(Uri.parse(imagePath));
        }
        mBtnAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the picker when the activity is gone or finishing, since the dialog needs
                // a live activity.
                if (null != mDialogManager && null != getActivity() && !getActivity().isFinishing()) {
                    // 请求权限
                    PermissionRequest.requestPermissions(SubmitFeedbackFragment.this,
                            new String[] {Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            "“好食期”想访问你的摄像头和相册",
                            "该权限将被用于获取反馈图片", true,
                            new PermissionRequest.PermissionListener() {
                                @Override
                                public void onRequestSuccess() {
                                    // 图片选项弹窗
                                    mDialogManager.create(2)
                                            .setDataList(getResources().getStringArray(R.array.change_head_items)).setTitle(R.string.select_photo)
                                            .setListItemClickedListener(new AdapterView.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                                    if (null != mDialogManager) {
                                                        mDialogManager.cancel();
                                                    }
                                                    switch (i) {
                                                        case 0:
                                                            // Kept in a field because onPhotoEvent reads the
                                                            // camera result from this Uri rather than from the
                                                            // event.
                                                            cameraSaveUri = BitmapUtils.getFilePath(getActivity());
                                                            PhotoUtils.getImageFromCamera(getActivity(), cameraSaveUri);
                                                            break;
                                                        case 1:
                                                            PhotoUtils.getImageFromAlbum(getActivity());
                                                            break;
                                                    }
                                                }
                                            }).show();
                                }

                                @Override
                                public void onRequestFail() {                                    
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cleared so that a view rebuilt without a new onAttach does not add the intent's photo
        // again.
        imagePath = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Runs on the main thread because it adds views and changes the add button's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoEvent(PhotoEvent photoEvent) {
        // The camera result (REQUEST_CAMERA) uses cameraSaveUri from when the camera was launched.
        // The album result (REQUEST_ALBUM) uses the Uri carried by the event. Other codes are
        // ignored.
        if (photoEvent.requestCode == PhotoUtils.REQUEST_CAMERA) { // 拍照回调
            addNewImage(cameraSaveUri);
            uploadPhoto(cameraSaveUri);
        } else if (photoEvent.requestCode == PhotoUtils.REQUEST_ALBUM) { // 相册回调
            addNewImage(photoEvent.uri);
            uploadPhoto(photoEvent.uri);
        }
    }

    /**
     * 添加一张新图片
     */
    private void addNewImage(final Uri uri) {
        // A null Uri, such as a camera result with no cameraSaveUri set, adds nothing.
        if (null == uri) return;
        // Inserted at index 0, like the view added at index 0 below, so the newest photo comes
        // first in both.
        hasUploadPhoto.add(0, uri.toString());
        @SuppressLint("InflateParams") final View newView = View.inflate(getActivity(), R.layout.item_pic_upload, null);
        final ImageView imgDelete = newView.findViewById(R.id.img_delete);
        final ImageView image = newView.findViewById(R.id.img_photo);
        image.setImageURI(uri);
        mPhotoLayout.addView(newView, 0);
        if (mPhotoLayout.getChildCount() >= MAX_PIC_SIZE) {
            mBtnAddImg.setVisibility(View.GONE);
        } else {
            mBtnAddImg.setVisibility(View.VISIBLE);
        }
        // The handler captures this Uri and view; it drops the Uri, removes the URL that
        // uploadPhoto recorded for it from hasUploadPhotoUrl so getGateway no longer sends it, and
        // removes the thumbnail.
        imgDelete.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onTrulyClick(View v) {
                hasUploadPhoto.remove(uri.toString());
                String uploadedUrl = uploadedUrlByUri.remove(uri.toString());
                if (null != uploadedUrl && null != hasUploadPhotoUrl) {
                    hasUploadPhotoUrl.remove(uploadedUrl);
                }
                mPhotoLayout.removeView(newView);
                // Shown again after any removal, leaving room for a new photo.
                mBtnAddImg.setVisibility(View.VISIBLE);
            }
        });
    }

    private void doSubmit() {
        String contentStr = etSubmit.getText();
        String contact = etContact.getText().toString().trim();
        
        if (contentStr.length() < MIN_LENGTH) {
            ToastUtils.makeToast(R.string.feedback_no_enough_words);
            initSubmitBtn(true);
            return;
        }
        // An empty contact is accepted. A contact made only of digits counts as a phone number and
        // must be exactly 11 digits long, so 12345 is refused. Anything else must match the email
        // pattern: alphanumeric parts joined by single -, _ or ., then an @, then alphanumeric
        // labels each ending in - or ., then a final alphanumeric part of 2 to 6 characters.
        if (!TextUtils.isEmpty(contact)) {
            if (contact.matches("\\d+")) {
                if (contact.length() != 11) {
                    ToastUtils.makeToast(R.string.feedback_contact_phone);
                    initSubmitBtn(true);
                    return;
                }
            } else if (!contact.matches("^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,6}$")) {
                ToastUtils.makeToast(R.string.feedback_contact_email);
                initSubmitBtn(true);
                return;
            }
        }
        showLoadingDialog();
        // Any earlier request is cancelled before the field is replaced with a new one.
        if (feedbackRequest != null) {
            feedbackRequest.cancelRequest();
        }
        // Both callbacks restore the button; only a successful envelope hides the form and shows
        // the success text, and otherwise its error message is toasted.
        feedbackRequest = new FeedbackRequest(new DataCallback<Envelope>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                initSubmitBtn(true);
                ToastUtils.makeToast(errorMsg);
            }

            @Override
            public void onSuccess(Envelope result) {
                initSubmitBtn(true);
                if (result.isSuccess()) {
                    layoutSubmit.setVisibility(View.GONE);
                    tvSuc.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.makeToast(result.getErrorMsg());
                }
            }
        });
        feedbackRequest.setTarget(this);
        feedbackRequest.setContacter(contact);
        feedbackRequest.setContent(contentStr);
        feedbackRequest.doRequest(this);
        
        // 网关请求
        getGateway(contact, contentStr);
    }

    /**
     * Builds the gateway payload from the logged-in user's id, the contact (sent under mobile even
     * when it is an email), the content and the push client id. It hands the payload to
     * CommonViewModel and triggers the call right after the FeedbackRequest starts, without
     * waiting for that request.
     */
    public void getGateway(String mobile, String content) {
        User user = User.getLoginUser();

        HashMap<String, Object> bizContent = new HashMap<>();
        bizContent.put("user_id", String.valueOf(user.id));
        bizContent.put("type", "100");
        bizContent.put("mobile", mobile);
        bizContent.put("content", content);
        // The images key is left out when no upload has finished yet or all uploaded photos were
        // deleted.
        if (!(null == hasUploadPhotoUrl || hasUploadPhotoUrl.isEmpty())) {
            bizContent.put("images", hasUploadPhotoUrl);
        }
        bizContent.put("client_id", PushUtils.getClientId());
        commonViewModel.setBizContent(bizContent);
        commonViewModel.getGatewayData();
    }
    
    /**
     * true enables the button and reattaches the listener; false disables it and removes the
     * listener, so the click path cannot run twice. The null check covers calls made while
     * btnSubmit is not bound.
     */
    private void initSubmitBtn(boolean mode) {
        if (null != btnSubmit) {
            btnSubmit.setEnabled(mode);
            if (mode) {
                btnSubmit.setOnClickListener(listener);
            } else {
                btnSubmit.setOnClickListener(null);
            }
        }
    }

    /**
     * 上传图片
     *
     * @param photoUri 图片地址 Uri
     */
    public void uploadPhoto(Uri photoUri) {
        // Built the same way as uri.toString() in addNewImage for a non-null Uri, so the delete
        // handler finds this upload's URL under the same key.
        final String uriKey = String.valueOf(photoUri);
        UploadUtils.getInstance().upload(this, photoUri, new UploadUtils.OnUploadFinishListener() {
            @Override
            public void onSuccess(String path) {
                // Recreates the list if it is null, then records the URL both in the list that
                // getGateway sends and in the map keyed by Uri that deletion uses.
                if (null == hasUploadPhotoUrl) {
                    hasUploadPhotoUrl = new ArrayList<>();
                }
                hasUploadPhotoUrl.add(path);
                uploadedUrlByUri.put(uriKey, path);
            }
        });
    }

}
