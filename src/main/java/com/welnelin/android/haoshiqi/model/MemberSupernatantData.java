/*
 * Holds both floating member promotions as plain data. Each part is null until filled, so a page
 * checks supernatant and bottom separately before showing either.
 */
package com.welnelin.android.haoshiqi.model;

/**
 * Member promotions floating over a page: the picture button (supernatant) and the bar at the
 * bottom. Times are server seconds.
 */
public class MemberSupernatantData {

    public Supernatant supernatant;
    public Bottom bottom;

    public Supernatant getSupernatant() {
        return supernatant;
    }

    public Bottom getBottom() {
        return bottom;
    }

    /**
     * popupType: 1 become a member, 2 coupon countdown (until endTime), 3 take a coupon.
     */
    public static class Supernatant {
        public String imageUrl;
        public String link;
        public int popupType;
        public String buttonText;
        public long endTime;
        public long nextShowTime;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLink() {
            return link;
        }

        public int getPopupType() {
            return popupType;
        }

        public String getButtonText() {
            return buttonText;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getNextShowTime() {
            return nextShowTime;
        }
    }

    /**
     * The bottom bar is text with one button tied to link; unlike Supernatant, it has no image,
     * type or end time.
     */
    public static class Bottom {
        public String text;
        public String buttonText;
        public String link;
        public long nextShowTime;

        public String getText() {
            return text;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getLink() {
            return link;
        }

        public long getNextShowTime() {
            return nextShowTime;
        }
    }
}
