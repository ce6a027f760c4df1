/*
 * Header row for the cart's invalid goods section, with a clear button. Tapping clear opens a
 * confirmation dialog on the top activity. Its cancel choice only dismisses the dialog. Its delete
 * choice posts to the remove-invalid-SKU endpoint with no parameters. A true result shows a toast,
 * dismisses the dialog and posts a cart refresh event over EventBus; every other outcome only
 * shows a toast.
 */
package com.welnelin.android.haoshiqi.shopcar.view.item;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import com.welnelin.android.api.ApiResult;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.tools.ResourceUtils;
import com.welnelin.android.haoshiqi.common.ApiManager;
import com.welnelin.android.haoshiqi.common.ApiResultListener;
import com.welnelin.android.haoshiqi.model.BooleanResult;
import com.welnelin.android.haoshiqi.shopcar.model.bean.TreeRoot;
import com.welnelin.android.haoshiqi.shopcar.view.base.ViewHolder;
import com.welnelin.android.haoshiqi.tob.NotifyEvent;
import com.welnelin.haoshiqi.common.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class InvalidGoupItem extends TreeRoot<String> {


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        super.onBindViewHolder(holder);
        // The title comes from a string resource; the row's String data is not read here.
        holder.setText(R.id.shopcar_invalidtitle,R.string.shopcar_invalid);

        holder.setOnClickListener(R.id.shopcar_invalidclear, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel label goes with the first listener and the delete label with the
                // second.
                DialogUtils.showDialog(BaseApplication.getInstance().getTopActivity(),
                        true,
                        "",
                        ResourceUtils.getResString(R.string.shopcar_dialog_submit),
                        ResourceUtils.getResString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }, ResourceUtils.getResString(R.string.delete),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //dealdelete
                                String url = "/user/removeinvalidcartsku";
                                // The reply is parsed into BooleanResult; the request sends no
                                // parameters.
                                ApiManager.post(url,null, new ApiResultListener<BooleanResult>() {
                                    @Override
                                    public void onResult(ApiResult<BooleanResult> result) {
                                        if (result.isSuccess()) {
                                            // Only this branch dismisses the dialog and posts
                                            // ACTION_REFRESH_SHOPCAR.
                                            if (result.payload.res ==true) {
                                                ToastUtils.showShort("清空失效商品成功");
                                                if (dialog != null) {
                                                    dialog.dismiss();
                                                }
                                                EventBus.getDefault().post(new NotifyEvent(NotifyEvent.ACTION_REFRESH_SHOPCAR));
                                            } else {
                                                // A successful call whose res is false shows that
                                                // value itself, the text false, as the toast.
                                                ToastUtils.showShort(""+result.payload.res);
                                            }
                                        } else {
                                            // A failed call shows the error message carried in the
                                            // result.
                                            ToastUtils.showShort(result.errorMessage);
                                        }
                                    }
                                },BooleanResult.class,getClass().getSimpleName());

                            }
                        });
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_shopcar_invalidtitle;
    }


}
