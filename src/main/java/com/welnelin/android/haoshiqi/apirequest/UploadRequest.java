/*
 * Uploads one image as a multipart POST to /common/uploadimg. The image is set as a content Uri,
 * turned into a file path, and sent as the "img" part typed image/jpeg. The reply is decoded into
 * an Envelope of UploadImg. setUri must be called before the parameters are built.
 */
package com.welnelin.android.haoshiqi.apirequest;

import android.net.Uri;

import com.welnelin.android.haoshiqi.base.network.ApiClient;
import com.welnelin.android.haoshiqi.base.network.BaseRequest;
import com.welnelin.android.haoshiqi.base.network.DataCallback;
import com.welnelin.android.haoshiqi.base.tools.BitmapUtils;
import com.welnelin.android.haoshiqi.model.Envelope;
import com.welnelin.android.haoshiqi.model.UploadImg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Type;

public class UploadRequest extends BaseRequest<Envelope<UploadImg> > {

    private Uri uri;

    public UploadRequest(DataCallback<Envelope<UploadImg>> callback) {
        super(callback, true);
        // Called in the constructor so the setting is in place before any request is built.
        setNoCommenFomat();
    }

    @Override
    protected String getRequestUrl() {
        return "/common/uploadimg";
    }

    @Override
    protected ApiClient.Method getRequestMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected Envelope<UploadImg> parseResult(String content) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<UploadImg>>(){}.getType();
        // The TypeToken keeps UploadImg as the envelope's payload type.
        return gson.fromJson(content, type);
    }

    /**
     * 根据不同的请求、返回不同的请求参数
     */
    @Override
    protected RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        // The Uri is resolved to a file path first, because the "img" part needs a File.
        File file = new File(BitmapUtils.getRealPathFromURI(uri));
        try {
            // The part is always labelled image/jpeg, whatever format the file really has.
            requestParams.put("img", file, "image/jpeg");
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, the error is only printed and the parameters go out
            // without the "img" part.
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Set before the request builds its parameters, since getRequestParams reads it.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
