/*
 * Answers file-input requests from web pages by offering a camera-or-gallery choice and returning
 * the chosen image Uri to the page. Requests arrive through onShowFileChooser, which takes an
 * array callback, or through the openFileChooser overloads, which take a single-Uri callback. The
 * callback is stored in a field and showSelectPhotoDialog asks for runtime permissions and
 * launches the camera or picker through the host Activity or Fragment. The host must forward its
 * onActivityResult here so the result reaches the stored callback. Cancel, permission denial,
 * non-OK results and a missing pick intent end in noPhotoSelected, which hands null to the page.
 */
package com.welnelin.android.haoshiqi.browser;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.PhoneUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.base.tools.ToastUtils;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;

public class FileWebChromeClient extends WebChromeClient {
    /**
     * Request codes used when launching; onActivityResult ignores any other code, so the host can
     * forward all of its results here.
     */
    public static final int REQUEST_CODE_PICK = 2000;
    public static final int REQUEST_CODE_CAMERA = 2001;
    public final Activity activity;
    public final Fragment fragment;
    /**
     * Set by the openFileChooser overloads. Wherever a result is delivered, this callback is
     * checked before mMultiFileCallback.
     */
    public ValueCallback<Uri> mSingleFileCallback;
    /**
     * Set by onShowFileChooser and cleared to null right after each delivery.
     */
    public ValueCallback<Uri[]> mMultiFileCallback;
    /**
     * Camera output target, chosen before launch and read back in onActivityResult instead of the
     * result intent's data.
     */
    public Uri cameraSaveUri;

    public FileWebChromeClient(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public FileWebChromeClient(Fragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    /**
     * Delivers null to the single callback if set, otherwise to the multi callback, which is then
     * cleared.
     */
    private void noPhotoSelected() {
        if (mSingleFileCallback != null) {
            mSingleFileCallback.onReceiveValue(null);
        } else if (mMultiFileCallback != null) {
            mMultiFileCallback.onReceiveValue(null);
            mMultiFileCallback = null;
        }
    }

    /**
     * Shows the two-item dialog on the given Activity. The dialog's cancel listener delivers null
     * so the page's pending request is settled.
     */
    private void showSelectPhotoDialog(Activity ctx) {
        String[] items = ResourceUtils.getResStringArray(R.array.change_head_items);
        DialogUtils.showPicListDialog(ctx, ResourceUtils.getResString(R.string.change_head_title), items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 requests camera and read-storage permissions, then starts image capture.
                // Index 1 requests read and write storage, then starts a gallery pick. Any other
                // index does nothing.
                switch (which) {
                    case 0:
                        PermissionRequest.requestPermissions(ctx, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, "申请相机和相册权限", "需要打开相机和相册权限才能使用此功能", false,
                                new PermissionRequest.PermissionListener() {
                                    @Override
                                    public void onRequestSuccess() {
                                        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // EXTRA_OUTPUT makes the camera write the image to this
                                        // Uri, so the Uri is kept in a field for onActivityResult
                                        // to deliver.
                                        cameraSaveUri = BitmapUtils.getFilePath(ctx);
                                        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraSaveUri);
                                        startActivityForResult(takePhotoIntent, REQUEST_CODE_CAMERA);
                                    }

                                    @Override
                                    public void onRequestFail() {
                                        // Null is delivered before the settings dialog appears, so
                                        // the page is answered even if the user leaves for app
                                        // settings.
                                        noPhotoSelected();
                                        new AlertDialog.Builder(ctx).setTitle("获取权限").setCancelable(false).setMessage("需要打开相机和相册权限才能使用此功能")
                                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        PermissionManager.openAppSettings((Context) ctx);
                                                    }
                                                }).setNegativeButton("返回", null).show();
                                    }
                                });
                        break;
                    case 1:
                        PermissionRequest.requestPermissions(ctx, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, "申请相册权限", "需要打开相册权限才能使用此功能", false,
                                new PermissionRequest.PermissionListener() {
                                    @Override
                                    public void onRequestSuccess() {
                                        Intent intentPic = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        // Starting the pick intent with no app able to handle it
                                        // would throw ActivityNotFoundException, so only a toast
                                        // is shown in that case.
                                        if (PhoneUtils.isIntentAvalible(ctx, intentPic)) {
                                            startActivityForResult(intentPic, REQUEST_CODE_PICK);
                                        } else {
                                            ToastUtils.makeToast(R.string.no_app_for_image);
                                        }
                                    }

                                    @Override
                                    public void onRequestFail() {
                                        noPhotoSelected();
                                        new AlertDialog.Builder(ctx).setTitle("获取权限").setCancelable(false).setMessage("需要打开相册权限才能使用此功能")
                                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        PermissionManager.openAppSettings((Context) ctx);
                                                    }
                                                }).setNegativeButton("返回", null).show();
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                noPhotoSelected();
            }
        });
    }

    /**
     * Launches through whichever host is set, so the result returns to that host's
     * onActivityResult. With neither host set, nothing is launched.
     */
    private void startActivityForResult(Intent imageCaptureIntent, int requestCode) {
        if (this.activity != null) {
            this.activity.startActivityForResult(imageCaptureIntent, requestCode);
        } else if (this.fragment != null) {
            this.fragment.startActivityForResult(imageCaptureIntent, requestCode);
        }
    }

    /**
     * Both request codes fall back to null on a non-OK result. A pick reads the Uri from the
     * intent. The single callback receives it even when null, while the multi callback gets either
     * null or a one-element array. A capture delivers cameraSaveUri regardless of the returned
     * intent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_CAMERA && requestCode != REQUEST_CODE_PICK) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK) {
                // A pick returning RESULT_OK without an intent still has to settle the callback,
                // so null is delivered.
                if (intent == null) {
                    noPhotoSelected();
                } else {
                    Uri data = intent.getData();
                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(data);
                    } else if (mMultiFileCallback != null) {
                        if (data == null) {
                            mMultiFileCallback.onReceiveValue(null);
                            mMultiFileCallback = null;
                        } else {
                            mMultiFileCallback.onReceiveValue(new Uri[]{data});
                            mMultiFileCallback = null;
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                // Null here means no capture target was prepared, for example when the camera was
                // not launched from this instance.
                if (cameraSaveUri != null) {
                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(cameraSaveUri);
                    } else if (mMultiFileCallback != null) {
                        mMultiFileCallback.onReceiveValue(new Uri[]{cameraSaveUri});
                        mMultiFileCallback = null;
                    }
                } else {
                    noPhotoSelected();
                }
            }
        } else {
            noPhotoSelected();
        }
    }

    /**
     * Returning true tells WebView that this client will invoke filePathCallback. The accept types
     * and capture mode in fileChooserParams are not read; the same camera-or-gallery dialog is
     * shown.
     */
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mMultiFileCallback = filePathCallback;
        // Without a host there is nothing to show a dialog on, so the page gets null immediately.
        if (this.activity == null && this.fragment == null) {
            noPhotoSelected();
        } else {
            showSelectPhotoDialog((this.activity == null ? this.fragment.getActivity() : this.activity));
        }
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mSingleFileCallback = uploadMsg;
        if (this.activity == null && this.fragment == null) {
            noPhotoSelected();
        } else {
            showSelectPhotoDialog((this.activity == null ? this.fragment.getActivity() : this.activity));
        }
    }

    /**
     * acceptType and capture are not read, so this behaves like the one-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mSingleFileCallback = uploadMsg;
        if (this.activity == null && this.fragment == null) {
            noPhotoSelected();
        } else {
            showSelectPhotoDialog((this.activity == null ? this.fragment.getActivity() : this.activity));
        }
    }

}
