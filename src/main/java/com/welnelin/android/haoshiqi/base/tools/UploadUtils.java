/*
 * Uploads a local image to Qiniu in two stages: upload first asks the server for an upload token
 * through a QiniuTokenRequest, and only when the returned envelope reports success does uploadFile
 * resolve the Uri to a file path and hand it to the shared UploadManager. The key the upload
 * returns is joined to the image domain from the token model and passed to the listener as the
 * image URL. Failures in either stage are shown as toasts and the listener is not called. The
 * optional loading dialog goes to the token request and is shown again for the file upload, then
 * cancelled when it ends.
 */
package com.welnelin.android.haoshiqi.base.tools;

import android.net.Uri;
import android.text.TextUtils;

import com.welnelin.android.haoshiqi.apirequest.QiniuTokenRequest;
import com.welnelin.android.haoshiqi.base.LoadingDialogInterface;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.QiNiuTokenModel;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.webview.utils.MD5Util;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.json.JSONObject;

/**
 * 上传图片到七牛
 */
public class UploadUtils {

    public static UploadUtils uploadUtils = new UploadUtils();

    public static UploadUtils getInstance() {
        if (uploadUtils == null) {
            uploadUtils = new UploadUtils();
        }
        return uploadUtils;
    }

    /**
     * Each instance creates its own UploadManager, so callers going through getInstance share one
     * manager.
     */
    public UploadUtils() {
        mManager = new UploadManager();
    }


    public UploadManager mManager;

    /**
     * A fresh token is requested on every call; the dialog interface may be null, and the request
     * is tagged with this instance as its target.
     */
    public void upload(final LoadingDialogInterface loadingDialogInterface, final Uri uri, final OnUploadFinishListener listener) {
        BaseRequest<Envelope<QiNiuTokenModel>> request = new QiniuTokenRequest(new DataCallback<Envelope<QiNiuTokenModel>>() {
            @Override
            public void onSuccess(Envelope<QiNiuTokenModel> dataEnvelope) {
                // A delivered response can still carry a failure flag; then the server's message
                // is toasted and no upload starts.
                if (dataEnvelope.isSuccess()) {
                    uploadFile(loadingDialogInterface, uri, dataEnvelope.data, listener);
                } else {
                    ToastUtils.makeToast(dataEnvelope.getErrorMsg());
                }
            }

            @Override
            public void onError(int code, String error) {
                ToastUtils.makeToast(error);
            }
        });
        request.setTarget(this);
        request.doRequest(loadingDialogInterface);
    }

    /**
     * Runs only after a token has been obtained; the dialog is shown before path resolution so it
     * covers the whole upload.
     */
    private void uploadFile(final LoadingDialogInterface loadingDialogInterface, final Uri uri, final QiNiuTokenModel model, final OnUploadFinishListener listener) {
        if(loadingDialogInterface != null) {
            loadingDialogInterface.showLoadingDialog();
        }
        String path = BitmapUtils.getRealPathFromURI(uri);
        // An unresolvable Uri closes the dialog and returns silently: no toast and no listener
        // call.
        if(TextUtils.isEmpty(path)) {
            if(loadingDialogInterface != null) {
                loadingDialogInterface.cancelLoadingDialog();
            }
            return;
        }
        // MD5 of a prefix, the user token and the current millisecond time, so repeated uploads by
        // the same user get different keys.
        final String file_key = MD5Util.md5("haoshiqi_" + User.getToken() + "_" + System.currentTimeMillis());
        // Fixed MIME type image/jpg, with no extra params, CRC check off, and no progress handler
        // or cancellation signal.
        UploadOptions uploadOptions = new UploadOptions(null, "image/jpg", false, null, null);
        mManager.put(new File(path), file_key, model.getDecryptToke(), new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The dialog is closed on both success and failure.
                        if(loadingDialogInterface != null) {
                            loadingDialogInterface.cancelLoadingDialog();
                        }
                        if (info.isOK()) {
                            // Plain concatenation with no separator, so any slash must already be
                            // part of the image domain.
                            final String url = model.getImgDomain() + key;
                            if (listener != null) listener.onSuccess(url);
                        } else {
                            ToastUtils.makeToast(info.error);
                        }
                    }
                }
                , uploadOptions);
    }

    public interface OnUploadFinishListener {
        void onSuccess(String imgUrl);
    }
}
