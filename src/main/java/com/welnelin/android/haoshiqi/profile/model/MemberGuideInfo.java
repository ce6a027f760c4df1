/*
 * Gson fills title and link under their own names and fills the benefit list from the benefit_list
 * key; each Benefit maps logo and text the same way. ProfileFragment hides the member guide when
 * this object or its benefit list is missing or empty.
 */
package com.welnelin.android.haoshiqi.profile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The member sales guide shown on the profile page (/member/hsgmembersaleguide): a title, the
 * link of the member page and the benefits listed under it.
 */
public class MemberGuideInfo implements Serializable {
    public String title;
    public String link;
    @SerializedName("benefit_list")
    public ArrayList<Benefit> benefitList;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<Benefit> getBenefitList() {
        return benefitList;
    }

    /**
     * One benefit: its round logo and a short text.
     */
    public static class Benefit implements Serializable {
        public String logo;
        public String text;

        public String getLogo() {
            return logo;
        }

        public String getText() {
            return text;
        }
    }
}
