/*
 * Starts one of three picture sources for a result; the caller tells them apart in
 * onActivityResult by these request codes.
 */
package com.welnelin.android.haoshiqi.newversion.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.welnelin.android.haoshiqi.comment.PictureSelectorActivity;

/**
 * 功能描述：拍照、相册选图；结果在调用页的onActivityResult中处理
 * 相册返回 2000（data.getData()），相机返回 2001（图片写入传入的uri），多选相册返回 2002（"selectPicture"路径列表）
 */
public class PhotoUtils {
    public static final int REQUEST_ALBUM = 2000;
    public static final int REQUEST_CAMERA = 2001;
    public static final int REQUEST_ALBUM_MULTI = 2002;

    /**
     * 拍照，照片保存到saveUri
     */
    public static void getImageFromCamera(Activity activity, Uri saveUri) {
        // A null activity starts nothing, so no result arrives either.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
        // Grants the camera app write access to saveUri, which it needs when saveUri is a content
        // Uri it could not otherwise write.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 从系统相册选择一张图片
     */
    public static void getImageFromAlbum(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets data and type together, since setType alone would clear the data
        // Uri.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * 打开应用内的多选相册，selectNum为已选择的图片数
     */
    public static void getImageFromAlbumIntent(Activity activity, int selectNum) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        // Passed under the key "selectNum"; the selector must read the same key.
        intent.putExtra("selectNum", selectNum);
        activity.startActivityForResult(intent, REQUEST_ALBUM_MULTI);
    }
}
