/*
 * Answers WebView file-upload requests with one image taken from the gallery or the camera. The
 * client is hosted by either an Activity or a Fragment, and the constructor used sets the other to
 * null. The openFileChooser overloads store a single-Uri callback and onShowFileChooser stores a
 * Uri[] callback; then chooseFile shows a dialog with a camera button and a gallery button. Each
 * launches an intent with its request code, and the host must forward onActivityResult so the
 * stored callback receives the picked Uri or cameraSaveUri. Cancelling, a denied result or a
 * failure goes to fallback, which delivers null to the page.
 */
package com.welnelin.android.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileWebChromeClient extends WebChromeClient {

    /**
     * onActivityResult acts only on these two codes, so they must not clash with other request
     * codes the host uses.
     */
    public static final int REQUEST_CODE_PICK = 2000;
    public static final int REQUEST_CODE_CAMERA = 2001;
    /**
     * Normally only one of the two callbacks is set per request. If both are set, the single-Uri
     * callback takes priority in fallback and onActivityResult.
     */
    public ValueCallback<Uri> mSingleFileCallback;
    public ValueCallback<Uri[]> mMultiFileCallback;
    public final Activity activity;
    public final Fragment fragment;
    /**
     * openCamera sets this before launching the camera, and the camera branch of onActivityResult
     * returns it, because the photo is written to this Uri and not returned in the result intent.
     */
    public Uri cameraSaveUri;

    public FileWebChromeClient(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public FileWebChromeClient(Fragment fragment){
        this.fragment = fragment;
        this.activity = null;
    }

    private void chooseFile() {
        // A Fragment host gets its activity only now; if the fragment has no activity, the method
        // returns without showing the dialog.
        Activity tmp = activity;
        if(tmp == null && fragment != null){
            tmp = fragment.getActivity();
        }

        if(tmp == null){
            return;
        }

        final Activity dialogActivity = tmp;
        new AlertDialog.Builder(tmp)
                .setMessage("修改头像")
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fallback();
                    }
                })
                .setNeutralButton("相机", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The camera opens only if the CAMERA permission is already granted.
                        // Otherwise a toast is shown and the callback is answered with null.
                        if (ContextCompat.checkSelfPermission(dialogActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            openCamera(dialogActivity);
                        } else {
                            Toast.makeText(dialogActivity, "没有使用相机的权限", Toast.LENGTH_SHORT).show();
                            fallback();
                        }
                    }
                }).setPositiveButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery intent is launched only when some app can handle it; otherwise only
                // a toast is shown.
                if (FileWebChromeClient.isIntentActivities(dialogActivity, pick)) {
                    startActivityForResult(pick, REQUEST_CODE_PICK);
                } else {
                    Toast.makeText(dialogActivity, "没有找到对应的APP", Toast.LENGTH_SHORT).show();
                }
            }
        }).show();
    }

    /**
     * The single-Uri callback gets null but keeps its reference, while the Uri[] callback is
     * cleared after it is answered, so it is never called twice.
     */
    private void fallback(){
        if(mSingleFileCallback != null){
            mSingleFileCallback.onReceiveValue(null);
        }else if(mMultiFileCallback != null){
            mMultiFileCallback.onReceiveValue(null);
            mMultiFileCallback = null;
        }
    }

    // 旧版 WebView 选择文件
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    // 旧版 WebView 选择文件
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.mSingleFileCallback = uploadMsg;
        // With neither host set, no intent can be started, so the page is answered with null right
        // away.
        if (this.activity == null && fragment == null) {
            fallback();
            return;
        }
        chooseFile();
    }

    // 旧版 WebView 选择文件
    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // acceptType and capture are not used; this overload behaves exactly like the two-argument
        // one.
        this.mSingleFileCallback = uploadMsg;
        if (this.activity == null && fragment == null) {
            fallback();
            return;
        }
        chooseFile();
    }

    // 5.0 及以上选择文件
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this client answers the callback, including the no-host
        // case, where it answers null. fileChooserParams is not read.
        this.mMultiFileCallback = uploadMsg;
        if (this.activity == null && fragment == null) {
            fallback();
            return true;
        }
        chooseFile();
        return true;
    }

    /**
     * True when at least one activity matches the intent with MATCH_DEFAULT_ONLY.
     */
    public static boolean isIntentActivities(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoList.size() > 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can forward every result here.
        if (requestCode == REQUEST_CODE_PICK || requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK){
                if(requestCode == REQUEST_CODE_PICK){
                    // A PICK result with no intent gives null. A null Uri inside the intent is
                    // passed as-is to the single-Uri callback and as null to the Uri[] callback.
                    if(data == null){
                        fallback();
                        return;
                    }

                    Uri uri = data.getData();
                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(uri);
                    } else if (mMultiFileCallback != null) {
                        if (uri == null) {
                            mMultiFileCallback.onReceiveValue(null);
                            mMultiFileCallback = null;
                        }else{
                            mMultiFileCallback.onReceiveValue(new Uri[]{uri});
                            mMultiFileCallback = null;
                        }
                    }
                }else if(requestCode == REQUEST_CODE_CAMERA){

                    // The camera result intent is not read; success depends only on the Uri that
                    // openCamera inserted.
                    if(cameraSaveUri == null){
                        fallback();
                        return;
                    }

                    if (mSingleFileCallback != null) {
                        mSingleFileCallback.onReceiveValue(cameraSaveUri);
                    } else if (mMultiFileCallback != null) {
                        mMultiFileCallback.onReceiveValue(new Uri[]{cameraSaveUri});
                        mMultiFileCallback = null;
                    }

                }
            }else{
                // Any result other than RESULT_OK, such as a cancelled picker or camera, answers
                // null.
                fallback();
            }

        }
    }

    /**
     * A MediaStore row is inserted first to get a content Uri for the camera to write into. Its
     * title uses a timestamp down to milliseconds, "pic_temp_" followed by yyyyMMddHHmmssSSS, so
     * separate shots get separate titles.
     */
    public boolean openCamera(Context context){
        boolean result = false;
        try {
            String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.TITLE, "pic_temp_" + time);
            cameraSaveUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // On Android N and above, the intent carries read and write grants so the camera app
            // can write to the content Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraSaveUri);
            // result stays false when the insert or launch throws, or when an Activity host finds
            // no camera app; in each case fallback then answers null.
            result  = startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if(!result){
            fallback();
        }

        return result;
    }

    /**
     * Opens the gallery like the dialog's gallery button, with read and write grants on N and
     * above, but answers null through fallback when nothing can be launched.
     */
    public boolean openPick(Context context){
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        boolean result = false;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            pick.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (isIntentActivities(context, pick)) {
            result = startActivityForResult(pick, REQUEST_CODE_PICK);
        }

        if(!result){
            fallback();
        }

        return result;
    }

    /**
     * Only an Activity host checks resolveActivity first; a Fragment host starts the intent
     * directly and reports true. With neither host, it returns false.
     */
    private boolean startActivityForResult(Intent intent, int requesCode){

        if(activity != null){

            if(intent.resolveActivity(activity.getPackageManager()) == null){
                return false;
            }

            activity.startActivityForResult(intent, requesCode);
        }else if(fragment != null){
            fragment.startActivityForResult(intent, requesCode);
        }else{
            return false;
        }
        return true;
    }
}
