/*
 * Holds the grid adapter and the current picks for a photo picker. Picks are kept as selected
 * media in one list and their paths in another. writeTo saves both lists to a Bundle under the two
 * keys. readFrom replaces both lists from such a Bundle and passes the restored media list to the
 * adapter.
 */
package com.welnelin.android.haoshiqi.comment.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.haoshiqi.comment.adapter.PictureSelectorAdapter;
import com.welnelin.android.haoshiqi.comment.model.LocalMedia;

import java.util.ArrayList;

/**
 * 图片选择
 **/
public class PhotoGirdViewModel extends ParcelableViewModel {


    /**
     * The keys shared by writeTo and readFrom. Changing either key breaks restoring from bundles
     * written with the old one.
     */
    public static final String BUNDLE_SELECT_PATH = "bundle_select_path";
    public static final String BUNDLE_SELECT = "bundle_select";
    public PictureSelectorAdapter mPhotoGridAdapter;
    public ArrayList<LocalMedia> selectedList = new ArrayList<>();
    public ArrayList<String> selectedPathList = new ArrayList<>();

    public PhotoGirdViewModel() {
        // The adapter first takes its inflater from the activity on top when this model is
        // created; each (re)created PictureSelectorActivity hands it its own.
        mPhotoGridAdapter = new PictureSelectorAdapter(BaseApplication.getInstance().getTopActivity());
    }

    public PictureSelectorAdapter getPhotoGridAdapter() {
        return mPhotoGridAdapter;
    }

    public ArrayList<String> getSelectPathList() {
        return selectedPathList;
    }

    public ArrayList<LocalMedia> getSelectedList() {
        return selectedList;
    }


    @Override
    public void readFrom(@NonNull Bundle args) {
        // getParcelableArrayList and getStringArrayList return null for an absent key. A bundle
        // without these keys therefore leaves the matching list null instead of empty.
        this.selectedList = args.getParcelableArrayList(BUNDLE_SELECT);
        this.selectedPathList = args.getStringArrayList(BUNDLE_SELECT_PATH);
        mPhotoGridAdapter.setSelectedList(selectedList);
    }

    @Override
    public void writeTo(@NonNull Bundle args) {
        // Both lists are written whole, including when empty.
        args.putParcelableArrayList(BUNDLE_SELECT, selectedList);
        args.putStringArrayList(BUNDLE_SELECT_PATH, selectedPathList);
    }
}
