/*
 * Grid picker for JPEG and PNG images in external media storage. It allows up to six images and
 * returns their paths. A MediaStore cursor feeds the grid adapter held by PhotoGirdViewModel, and
 * the selected-path list is the view model's own list, so the state bundle saves and restores it.
 * Every tap goes through pictureClick, which updates the list, the adapter and the confirm button
 * count. Confirm returns the list under TAG_SELECT_PICTURE with RESULT_OK; the menu item finishes
 * without setting a result here.
 */
package com.welnelin.android.haoshiqi.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.base.tools.DialogUtils;
import com.welnelin.android.haoshiqi.base.ui.activity.BaseTitleActivity;
import com.welnelin.android.haoshiqi.comment.holder.PictureSelectorHolder;
import com.welnelin.android.haoshiqi.comment.model.LocalMedia;
import com.welnelin.android.haoshiqi.comment.viewmodel.BundleAwareViewModelFactory;
import com.welnelin.android.haoshiqi.comment.viewmodel.PhotoGirdViewModel;

import java.util.ArrayList;

public class PictureSelectorActivity extends BaseTitleActivity implements PictureSelectorHolder.PictureSelectListener {
    public Cursor cursor;
    /**
     * Extra key under which the chosen paths are returned.
     */
    public static final String TAG_SELECT_PICTURE = "selectPicture";
    public ArrayList<String> selectPathList = new ArrayList<>();
    /**
     * Taken from the "selectNum" extra, -1 when absent, and passed to the adapter with each
     * path-list update.
     */
    public int selectNum;
    public TextView btnConfirm;
    public PhotoGirdViewModel photoGirdViewModel;
    public RecyclerView mRecyclerView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_selector);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setTitle("所有照片");
        setMenuTitle("取消");
        setNavigationIcon(null);
        btnConfirm = findViewById(R.id.btn_confirm);
        // The confirm button gets a left-to-right two-colour gradient with 17 dp rounded corners.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xffff2a56, 0xfffb0438});
        drawable.setCornerRadius(DipUtil.dpToPxFloat(this, 17));
        btnConfirm.setBackground(drawable);
        selectNum = getIntent().getIntExtra("selectNum", -1);
        // Either MIME type matches the selection, and results are ordered by modification date,
        // ascending by default. A null cursor returns early, before the view model, grid and
        // confirm listener are set up.
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "mime_type=? or mime_type=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        if (cursor == null) {
            return;
        }
        photoGirdViewModel = ViewModelProviders.of(this, new BundleAwareViewModelFactory(savedInstanceState,
                new ViewModelProvider.NewInstanceFactory())).get(PhotoGirdViewModel.class);
        if (savedInstanceState != null) {
            //Activity异常情况下的状态恢复
            photoGirdViewModel.readFrom(savedInstanceState);
        }
        // The activity works on the view model's path list, so the selection is saved and restored with it.
        selectPathList = photoGirdViewModel.getSelectPathList();
        mRecyclerView = findViewById(R.id.recycler_view);
        // The view model outlives a recreated activity, so its adapter inflates with this one.
        photoGirdViewModel.getPhotoGridAdapter().mInflater = getLayoutInflater();
        photoGirdViewModel.getPhotoGridAdapter().setCursor(cursor);
        photoGirdViewModel.getPhotoGridAdapter().setSelectedList(photoGirdViewModel.getSelectedList());
        photoGirdViewModel.getPhotoGridAdapter().setSelectedPathList(photoGirdViewModel.getSelectPathList(), selectNum);
        mRecyclerView.setAdapter(photoGirdViewModel.getPhotoGridAdapter());
        photoGirdViewModel.getPhotoGridAdapter().setPictureSelectListener(this);
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra(TAG_SELECT_PICTURE, selectPathList);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Activity异常情况下的状态保存
        photoGirdViewModel.writeTo(outState);
    }

    @Override
    public void onMenuClick() {
        super.onMenuClick();
        finish();
    }

    @Override
    public void pictureClick(LocalMedia localMedia, int position) {
        // A path already selected is removed; a new one is added unless six are already chosen.
        if (selectPathList.indexOf(localMedia.getPath()) == -1) {
            // At six, a dialog is shown and the list stays unchanged. The adapter is still given
            // the unchanged list and the tapped item, and the button text is not touched.
            if (selectPathList.size() >= 6) {
                DialogUtils.showDialog(this, "", "你最多只能选择6张图片", "", "我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                photoGirdViewModel.getPhotoGridAdapter().setSelectedPathList(selectPathList, selectNum);
                photoGirdViewModel.getPhotoGridAdapter().setSelectPhoto(localMedia, position);
                return;
            }
            selectPathList.add(localMedia.getPath());
        } else {
            selectPathList.remove(localMedia.getPath());
        }
        photoGirdViewModel.getPhotoGridAdapter().setSelectedPathList(selectPathList, selectNum);
        photoGirdViewModel.getPhotoGridAdapter().setSelectPhoto(localMedia, position);
        // Example: two selections show "确定(2)"; none shows plain "确定".
        btnConfirm.setText(selectPathList.size() > 0 ? String.format("确定(%s)", selectPathList.size()) : "确定");
    }
}
