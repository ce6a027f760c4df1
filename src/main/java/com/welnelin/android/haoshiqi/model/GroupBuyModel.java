/*
 * Carries one reply page of group-buy goods plus search extras, as public fields with getters;
 * category and banner also have setters, so they can be filled or replaced after parsing.
 */
package com.welnelin.android.haoshiqi.model;

import com.welnelin.android.haoshiqi.home.model.Banner;
import com.welnelin.android.haoshiqi.home.model.DataModel;

import java.util.ArrayList;

/**
 * A page of group-buy products (search result or list), with the search's related categories,
 * banner and spelling correction.
 */
public class GroupBuyModel {

    public int totalCnt;
    public int totalPage;
    public int searchHasExpiryDate;
    /**
     * Only the goods of this page. It stays null unless set, since nothing in this class creates
     * it, so callers check it before iterating.
     */
    public ArrayList<GroupBuyGoodsModel> list;
    public ArrayList<String> category;
    public DataModel<Banner> banner;
    /**
     * Null unless filled in, so a caller showing the spelling hint has to check it first.
     */
    public Correction correction;

    public int getTotalCnt() {
        return totalCnt;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getSearchHasExpiryDate() {
        return searchHasExpiryDate;
    }

    public ArrayList<GroupBuyGoodsModel> getList() {
        return list;
    }

    public ArrayList<String> getCategory() {
        return category;
    }

    public void setCategory(ArrayList<String> category) {
        this.category = category;
    }

    public DataModel<Banner> getBanner() {
        return banner;
    }

    public void setBanner(DataModel<Banner> banner) {
        this.banner = banner;
    }

    public Correction getCorrection() {
        return correction;
    }

    /**
     * "Results for search; did you mean correctionWords?"
     */
    public static class Correction {
        /**
         * The word the user searched for, shown alongside the suggested correctionWords.
         */
        public String search;
        public String correctionWords;

        public String getSearch() {
            return search;
        }

        public String getCorrectionWords() {
            return correctionWords;
        }
    }
}
