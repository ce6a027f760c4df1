/*
 * Binds rows of a media cursor to a grid of selectable photo cells, with the newest row first.
 * onBindViewHolder moves the cursor to the reversed position, builds a LocalMedia from that row
 * through queryPhoto and generateImageInfo, and then tells the holder three things: its photo, its
 * place in the selection order, and whether it should be greyed out. The selection state is shared
 * with the caller by reference. setSelectedPathList must run before any bind, because binding
 * reads selectedPathList directly. setCursor swaps the data and redraws every cell.
 */
package com.welnelin.android.haoshiqi.comment.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.comment.holder.PictureSelectorHolder;
import com.welnelin.android.haoshiqi.comment.model.LocalMedia;

import java.util.ArrayList;

public class PictureSelectorAdapter extends RecyclerView.Adapter {


    public PictureSelectorHolder.PictureSelectListener pictureSelectListener;
    public Cursor cursor;
    public int mPrePosition = -1;
    public LayoutInflater mInflater;
    public ArrayList<String> selectedPathList;
    public ArrayList<LocalMedia> selectedList;
    public int selectCount;


    public PictureSelectorAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Reads the row at the cursor's current position into a LocalMedia, so the caller must
     * position the cursor first. The bucket id column value is stored as the picture type.
     */
    public static LocalMedia generateImageInfo(Cursor cursor, int mimeTypeIndex, int dataIndex,
                                               int titleIndex, int idIndex, int dateIndex,
                                               int bucketIdIndex, int widthIndex, int heightIndex) {
        String path = cursor.getString(dataIndex);
        String pictureType = cursor.getString(bucketIdIndex);
        String title = cursor.getString(titleIndex);
        String mimeType = cursor.getString(mimeTypeIndex);
        int id = cursor.getInt(idIndex);
        int w = cursor.getInt(widthIndex);
        int h = cursor.getInt(heightIndex);
        long date = cursor.getLong(dateIndex);
        LocalMedia LocalMedia = new LocalMedia(path, pictureType, w, h, 1, 0, id, title, date, mimeType);
        return LocalMedia;
    }

    /**
     * Resolves column indexes on every call. The mime type, data, title and id columns are
     * required, and getColumnIndexOrThrow throws IllegalArgumentException when one is missing. The
     * date, bucket, width and height lookups use getColumnIndex, which returns -1 when the
     * projection lacks them.
     */
    public static LocalMedia queryPhoto(Cursor cursor) {
        int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE);
        int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);

        int dateIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
        int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int widthIndex = cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH);
        int heightIndex = cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT);
        return generateImageInfo(cursor, mimeTypeIndex, dataIndex, titleIndex, idIndex,
                dateIndex, bucketIdIndex, widthIndex, heightIndex);
    }

    @Override
    public int getItemCount() {
        // Shows zero cells until setCursor supplies a cursor.
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PictureSelectorHolder) {
            int currentPosition = position;
            if (cursor == null) {
                return;
            }
            // 倒序读取，最新的图片排在最前
            cursor.moveToPosition(cursor.getCount() - currentPosition - 1);

            // The cursor was just moved in reverse. With 10 rows, position 0 reads row 9 and
            // position 9 reads row 0, and queryPhoto reads whichever row is current.
            final LocalMedia image = queryPhoto(cursor);

            // mPrePosition starts at -1, which matches no position. When it does match, the badge
            // is cleared first, and the setSelected call below sets it again from the path list.
            if (currentPosition == mPrePosition) {
                ((PictureSelectorHolder) holder).setSelected(-1);

            }
            // Stores the adapter position, not the cursor row index.
            image.setPosition(currentPosition);
            PictureSelectorHolder pictureSelectorHolder = (PictureSelectorHolder) holder;
            pictureSelectorHolder.setPhoto(image, currentPosition);
            // The index is the photo's zero-based place in the selection order, or -1 when it is
            // not selected.
            int index = selectedPathList.indexOf(image.getPath());
            pictureSelectorHolder.setSelected(index);
            // With selectCount 2, the limit is 6 - 2 = 4. Once selectedPathList holds 4 paths,
            // every unselected cell is greyed out. Already selected cells stay active so they can
            // still be tapped.
            if (selectedPathList.size() >= (6 - selectCount) && index == -1) {
                pictureSelectorHolder.setAlphaSelected(true);
            } else {
                pictureSelectorHolder.setAlphaSelected(false);
            }
            // setData must come after setAlphaSelected, because it reads the disabled flag that
            // call sets to decide whether the select badge is shown.
            pictureSelectorHolder.setData();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is handed over at creation, so setPictureSelectListener must run before
        // holders are created. Holders built earlier keep the listener they got.
        return new PictureSelectorHolder(mInflater.inflate(R.layout.holder_picture_select, parent, false), pictureSelectListener);
    }

    /**
     * Redraws every cell against the new cursor. The previous cursor is only dropped here, not
     * closed.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    public void setPictureSelectListener(PictureSelectorHolder.PictureSelectListener pictureSelectListener) {
        this.pictureSelectListener = pictureSelectListener;
    }

    public void setSelectPhoto(LocalMedia localMedia, int position) {
        notifyDataSetChanged();

    }

    public void setSelectedList(ArrayList<LocalMedia> selectedList) {
        this.selectedList = selectedList;
    }

    /**
     * Both values are kept as given. Changes the caller later makes to the same list show up at
     * the next bind.
     */
    public void setSelectedPathList(ArrayList<String> selectedPathList, int selectCount) {
        this.selectedPathList = selectedPathList;
        this.selectCount = selectCount;
    }

}
