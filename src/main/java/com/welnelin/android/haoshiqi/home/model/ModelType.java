/*
 * Pairs a numeric view type with an optional template id and a payload of any type T. It also
 * defines the int type constants and the string codes that name module kinds. Nothing in this
 * class maps a string code to its int type. Instances are immutable, and clone produces a copy
 * that keeps the type and templateId but carries a new payload.
 */
package com.welnelin.android.haoshiqi.home.model;

/**
 * @Description 模型类型
 */
public class ModelType<T> {
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_SUB_BUTTON = 1;
    public static final int TYPE_TITLE_BAR = 2;
    public static final int TYPE_ADS = 3;
    /**
     * The values here are not in declaration order, and no constant takes the value 4.
     */
    public static final int TYPE_RECOMMEND_NEW_PRODUCT = 6;
    public static final int TYPE_MARKET_ACT = 5;
    public static final int TYPE_FOOTER = 8;
    public static final int TYPE_PRODUCT = 7;
    public static final int TYPE_SHOPCAR = 0;
    public static final int TYPE_AD_NEWS = 9;
    public static final int TYPE_AD_TOFU_V2 = 10;
    public static final int TYPE_IMAGE = 11;
    public static final int TYPE_SWIPER = 12;
    /**
     * -1 marks an unrecognized module; DEFAULT uses it.
     */
    public static final int TYPE_UNKNOWN = -1;

    /**
     * From here the values run 13 through 28 in sequence with no gaps.
     */
    public static final int TYPE_CATEGORY = 13;
    public static final int TYPE_IMAGE_VERTICAL = 14;
    public static final int TYPE_IMAGE_HORIZONTAL = 15;
    public static final int TYPE_COMPOSE_STYLE = 16;

    public static final int TYPE_PRODUCT_COL_1 = 17;
    public static final int TYPE_PRODUCT_COL_2 = 18;
    public static final int TYPE_PRODUCT_COL_3 = 19;

    public static final int TYPE_PRODUCT_SLIDER = 20;
    public static final int TYPE_PRODUCT_SECKILL = 21;
    public static final int TYPE_FLEX_SECKILL = 22;
    public static final int TYPE_SMALL_SECKILL = 23;
    public static final int TYPE_MEMBER = 24;
    public static final int TYPE_NEW_PRODUCT = 25;
    public static final int TYPE_HOT_LIST = 26;
    public static final int TYPE_DEPIECIATE = 27;
    public static final int TYPE_SALE_COUNTDOWN = 28;


    /**
     * Text codes for module kinds, kept as plain constants beside the int types.
     */
    public static final String TYPE_SHOPCAR_CODE = "shopcar";
    public static final String TYPE_SUB_BUTTON_CODE = "sub_button";
    public static final String TYPE_TITLE_BAR_CODE = "title_bar";
    public static final String TYPE_ADS_CODE = "ads";
    public static final String TYPE_RECOMMEND_NEW_PRODUCT_CODE = "rec_pin_activites";
    public static final String TYPE_MARKET_ACT_CODE = "ads_activity";
    public static final String TYPE_PRODUCT_CODE = "product";
    public static final String TYPE_FOOTER_CODE = "footer";
    public static final String TYPE_BANNER_CODE = "banner";
    public static final String TYPE_AD_NEWS_CODE = "hide_news";
    public static final String TYPE_AD_TOFU_V2_CODE = "c-tofu";
    public static final String TYPE_IMAGE_VERTICAL_CODE = "c-img";
    public static final String TYPE_CATEGORY_CODE = "c-category";
    public static final String TYPE_IMAGE_HORIZONTAL_CODE = "c-img-hor";
    public static final String TYPE_COMPOSE_STYLE_CODE = "c-tofu";
    public static final String TYPE_SWIPER_CODE = "c-swiper";
    public static final String TYPE_PRODUCT_COL_1_CODE = "c-product-col1";
    public static final String TYPE_PRODUCT_COL_2_CODE = "c-product-col2";
    public static final String TYPE_PRODUCT_COL_3_CODE = "c-product-col3";

    //商品模块
    public static final String TYPE_PRODUCT_SLIDER_CODE = "c-product-slider";
    //秒杀模块
    public static final String TYPE_PRODUCT_SECKILL_CODE = "c-product-seckill";
    //柔性秒杀，又名通用秒杀
    public static final String TYPE_FLEX_SECKILL_CODE = "c-flex-seckill";
    //小型秒杀
    public static final String TYPE_SMALL_SECKILL_CODE = "c-small-seckill";
    //会员组件
    public static final String TYPE_MEMBER_CARD = "member-card";
    //新品推荐
    public static final String TYPE_NEW_PRODUCT_CARD = "new-product-card";
    //热卖榜单
    public static final String TYPE_HOT_LIST_CARD = "hot-list-card";
    //过期组件
    public static final String TYPE_DEPIECIATE_CODE = "depieciate";
    //秒杀倒计时组件
    public static final String TYPE_SALE_COUNTDOWN_CODE = "c-flex-seckill1";
    public static final String TYPE_UNKNOWN_CODE = "unknown";

    /**
     * All three fields are final, so an instance never changes after construction.
     */
    public final int type;
    public final String templateId;
    public final T data;

    /**
     * Shared fallback of raw type with TYPE_UNKNOWN, an empty template id and a null payload. Code
     * reading its data must allow for null.
     */
    public static final ModelType DEFAULT = new ModelType(TYPE_UNKNOWN, "", null);

    /**
     * Supplies an empty template id rather than null, so templateId is non-null whenever this
     * constructor is used.
     */
    public ModelType(int type, T data) {
        this(type, "", data);
    }

    public ModelType(int type, String templateId, T data) {
        this.type = type;
        this.templateId = templateId;
        this.data = data;
    }

    /**
     * Returns a new instance with the same type and templateId and the given payload, leaving this
     * one unchanged. It overloads rather than overrides Object.clone, because it takes an
     * argument.
     */
    public ModelType<T> clone(T data) {
        return new ModelType<>(type, templateId, data);
    }
}
