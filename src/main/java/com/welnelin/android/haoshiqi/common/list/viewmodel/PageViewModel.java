/*
 * Tracks paging state for a load-more list: the current page, the highest page reported by the
 * server, and flags for whether more pages may load and whether loading has finished. reset and
 * refresh put the state back at page 1 with no known maximum. getCommonParams turns the current
 * page into request parameters. setMaxPage stores the server's page count and recomputes the
 * load-more flag, while next and decrementCurrentPage move the page by one.
 */
package com.welnelin.android.haoshiqi.common.list.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import java.util.HashMap;

/**
 * 分页loadmore viewmodel 逻辑
 */
public class PageViewModel extends AndroidViewModel {
    /**
     * Starts at 0 until reset or refresh sets it to 1.
     */
    public int mCurrentPage;
    public int mMaxPage;
    public boolean mCanLoadMore;
    public boolean mLoadFinished;
    public int pageLimit = 20;

    public PageViewModel(@NonNull Application application) {
        super(application);
    }

    public void canLoadMore(boolean canLoadMore) {
        this.mCanLoadMore = canLoadMore;
    }

    public void decrementCurrentPage() {
        mCurrentPage--;
    }

    public HashMap<String, String> getCommonParams() {

        HashMap<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mCurrentPage));
        params.put("pageLimit", String.valueOf(20));
        params.put("needPagination", "true");
        return params;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getMaxPage() {
        return mMaxPage;
    }

    public boolean isLoadFinished() {
        return mLoadFinished;
    }

    public void next() {
        mCurrentPage++;
    }

    /**
     * 刷新
     */
    public void refresh() {
        reset();
    }

    public void reset() {
        this.mCurrentPage = 1;
        this.mCanLoadMore = true;
        this.mMaxPage = 0;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.mLoadFinished = loadFinished;
    }


    public void setMaxPage(int maxPage) {
        this.mMaxPage = maxPage;
        // E.g. on page 2 with maxPage 5 this becomes true; on page 5 with maxPage 5 it becomes
        // false.
        this.mCanLoadMore = getCurrentPage() < maxPage;
    }

    public boolean canLoadMore() {
        // Both checks are needed: canLoadMore(false) blocks loading even when pages remain, and a
        // maxPage of 0 after reset blocks it until setMaxPage runs.
        return mCanLoadMore && mMaxPage > mCurrentPage;
    }
}
