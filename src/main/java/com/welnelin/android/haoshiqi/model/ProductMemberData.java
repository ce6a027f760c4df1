/*
 * Holds a product's member offer and its tips. The Tips getters for titles and content never
 * return null, turning missing values into "" or an empty list.
 */
package com.welnelin.android.haoshiqi.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The member offer shown on a product: what a member pays (discountPrice, in fen) against the
 * usual price (possessionPrice), the texts, the member page (url), and the help tips. type 0
 * means no offer.
 */
public class ProductMemberData {

    public int type;
    /**
     * In fen, so 990 stands for 9.90.
     */
    public int discountPrice;
    public String discountText;
    public int possessionPrice;
    public String possessionText;
    public String url;
    public Tips tips;

    public int getType() {
        return type;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public String getDiscountText() {
        return discountText;
    }

    public int getPossessionPrice() {
        return possessionPrice;
    }

    public String getPossessionText() {
        return possessionText;
    }

    public String getUrl() {
        return url;
    }

    public Tips getTips() {
        return tips;
    }

    /**
     * "leftTitle num rightTitle" heading and the member's benefits.
     */
    public static class Tips implements Serializable {
        public String leftTitle;
        public int num;
        public String rightTitle;
        public ArrayList<Content> content;

        public String getLeftTitle() {
            // An unset title comes back as "", so joining leftTitle, num and rightTitle never
            // prints "null".
            return leftTitle == null ? "" : leftTitle;
        }

        public int getNum() {
            return num;
        }

        public String getRightTitle() {
            return rightTitle == null ? "" : rightTitle;
        }

        public ArrayList<Content> getContent() {
            // A missing list yields a new empty list on each call, and it is not stored, so items
            // added to it are lost.
            return content == null ? new ArrayList<Content>() : content;
        }

        /**
         * One benefit: its picture, name and detail text, returned as stored, with no null
         * replacement.
         */
        public static class Content implements Serializable {
            public String pic;
            public String name;
            public String detail;

            public String getPic() {
                return pic;
            }

            public String getName() {
                return name;
            }

            public String getDetail() {
                return detail;
            }
        }
    }
}
