// Stand-in for the shop's server: the in-memory store behind ShopServer. It is seeded from
// seed.json (shipped beside this class) and does the real work of each endpoint: accounts and SMS
// codes, catalogue, search, cart, orders and their states, payment confirmation (always unpaid:
// no payment service can be had), refunds, comments, addresses, coupons, collections, history.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import shopserver.ShopServer.ApiError;
import shopserver.ShopServer.Req;

public class Store {
    /** The app's auth error (ApiManager.isAuthError / ErrorCode.User.AUTH__ERROR_CODE). */
    public static final int AUTH_ERROR = 9510010;
    static final int NOT_FOUND = 9610019, OFF_SHELF = 9610014, BAD_CODE = 9510002, BAD_PASSWORD = 9510003,
            USER_EXISTS = 9510004, NO_USER = 9510005, NO_STOCK = 9610030, EMPTY_CART = 9210001,
            BAD_STATE = 9210050, COUPON_BAD = 9310001, COUPON_LIMIT = 9310009, NO_DELIVERY = 9710016,
            NO_SERVICE = 9510020;
    static final long DAY = 86400;

    final Map<String, ShopServer.Route> routes = new HashMap<>();
    final JsonObject seed;
    final long started = System.currentTimeMillis() / 1000;
    private final SecureRandom random = new SecureRandom();
    final String root;

    final Map<Integer, Sku> skus = new LinkedHashMap<>();
    final Map<Integer, JsonObject> merchants = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<Integer, JsonObject> couponTemplates = new LinkedHashMap<>();
    final Map<Long, Order> orders = new LinkedHashMap<>();
    final Map<String, Init> inits = new HashMap<>();
    final Map<Long, Refund> refunds = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> comments = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    final Map<String, Integer> uploadTokens = new HashMap<>();
    int nextUserId = 100, nextAddressId = 1, nextUserCouponId = 1, nextLineId = 5001, nextUpload = 1, nextComment = 1;
    long nextOrderId = 880001, nextRefundId = 770001, nextPaymentId = 660001;

    // ------------------------------------------------------------------ state classes

    static class Batch {
        String batch;
        long expiredDate;
        int price;
    }

    static class Sku {
        int skuId, productId, merchantId, categoryId, price, marketPrice, memberPrice, stock, sold;
        String productName, attrName, attr, description;
        List<Batch> batches = new ArrayList<>();
        JsonArray labels; // the product's service labels (Label: text, content)

        String name() {
            return productName + " " + attr;
        }
    }

    static class User {
        int id, sex;
        String mobile, password, username, avatar, birthday = "0000-00-00";
        long registeredAt;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<UserCoupon> coupons = new ArrayList<>();
        final LinkedHashSet<Integer> likedSkus = new LinkedHashSet<>();
        final LinkedHashSet<Integer> likedMerchants = new LinkedHashSet<>();
        final LinkedHashMap<Integer, Long> history = new LinkedHashMap<>();
        final LinkedHashMap<Integer, Integer> cart = new LinkedHashMap<>();
    }

    static class Code {
        String code;
        int type;
        long expires;
    }

    static class UserCoupon {
        int id, couponId;
        String code;
        long startAt, endAt, usedAt;
        long orderId;
    }

    static class Line {
        int id, skuId, amount, price;
        boolean commented;
        long refundId;
    }

    static class Order {
        long id, createdAt, payTime, shipTime, receiveTime;
        int userId, merchantId, deliveryPrice, discount;
        String state = "UNPAID", note = "", deliveryNo;
        JsonObject address;
        final List<Line> lines = new ArrayList<>();
        final List<Integer> couponIds = new ArrayList<>();

        int goodsPrice() {
            int sum = 0;
            for (Line l : lines) sum += l.price * l.amount;
            return sum;
        }

        int needPay() {
            return Math.max(0, goodsPrice() + deliveryPrice - discount);
        }
    }

    /** An order being confirmed (order init), kept under its confirmSid until submitted. */
    static class Init {
        int userId, sourceType;
        boolean fromCart;
        JsonObject address;
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        List<UserCoupon> coupons = new ArrayList<>();
        /** The assistance activity of an assistance order (its SKU at the activity price, delivered free), else null. */
        JsonObject assistance;
        /** The group-buy or lottery activity of a group order (its SKU at the group price) and the group it joins (0: a new one). */
        JsonObject pin;
        long pinEventId;

        int price(Sku k) {
            if (pin != null && pin.get("skuId").getAsInt() == k.skuId) return pin.get("couplePrice").getAsInt();
            return assistance != null && assistance.get("skuId").getAsInt() == k.skuId ? assistance.get("price").getAsInt() : priceOf(k);
        }
    }

    static class Refund {
        long id, orderId, createdAt;
        int lineId, amount, reasonId, method, userId;
        String comment = "", state = "APPLIED";
        List<String> pics = new ArrayList<>();
        List<JsonObject> steps = new ArrayList<>();
    }

    // ------------------------------------------------------------------ seed

    static JsonObject loadSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            InputStream src = in;
            if (src == null) {
                java.io.File f = new java.io.File(System.getProperty("shopserver.seed", "stubs/server/shopserver/seed.json"));
                src = new java.io.FileInputStream(f);
            }
            try (InputStreamReader r = new InputStreamReader(src, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json not found beside shopserver.Store", e);
        }
    }

    Store(JsonObject seed, String root) {
        this.seed = seed;
        this.root = root;
        for (JsonElement m : seed.getAsJsonArray("merchants")) {
            merchants.put(m.getAsJsonObject().get("id").getAsInt(), m.getAsJsonObject());
        }
        for (JsonElement pe : seed.getAsJsonArray("products")) {
            JsonObject p = pe.getAsJsonObject();
            for (JsonElement se : p.getAsJsonArray("skus")) {
                JsonObject s = se.getAsJsonObject();
                Sku k = new Sku();
                k.skuId = s.get("skuId").getAsInt();
                k.productId = p.get("productId").getAsInt();
                k.merchantId = p.get("merchantId").getAsInt();
                k.categoryId = p.get("categoryId").getAsInt();
                k.productName = p.get("name").getAsString();
                k.description = p.get("description").getAsString();
                k.sold = p.get("sold").getAsInt();
                k.attrName = p.get("attrName").getAsString();
                k.attr = s.get("attr").getAsString();
                k.price = s.get("price").getAsInt();
                k.marketPrice = s.get("marketPrice").getAsInt();
                k.memberPrice = s.get("memberPrice").getAsInt();
                k.stock = s.get("stock").getAsInt();
                k.labels = p.has("labels") ? p.getAsJsonArray("labels") : new JsonArray();
                for (JsonElement be : s.getAsJsonArray("batches")) {
                    JsonObject b = be.getAsJsonObject();
                    Batch batch = new Batch();
                    batch.batch = b.get("batch").getAsString();
                    batch.expiredDate = started + b.get("expiresInDays").getAsLong() * DAY;
                    batch.price = b.get("price").getAsInt();
                    k.batches.add(batch);
                }
                skus.put(k.skuId, k);
            }
        }
        for (JsonElement c : seed.getAsJsonArray("coupons")) {
            couponTemplates.put(c.getAsJsonObject().get("couponId").getAsInt(), c.getAsJsonObject());
        }
        for (JsonElement ue : seed.getAsJsonArray("users")) {
            JsonObject u = ue.getAsJsonObject();
            User user = new User();
            user.id = u.get("userId").getAsInt();
            user.mobile = u.get("mobile").getAsString();
            user.password = u.get("password").getAsString();
            user.username = u.get("username").getAsString();
            user.avatar = u.get("avatar").getAsString();
            user.birthday = u.get("birthday").getAsString();
            user.sex = u.get("sex").getAsInt();
            user.registeredAt = started - 200 * DAY;
            for (JsonElement a : u.getAsJsonArray("addresses")) {
                JsonObject addr = a.getAsJsonObject().deepCopy();
                addr.addProperty("id", nextAddressId++);
                user.addresses.add(addr);
            }
            for (JsonElement c : u.getAsJsonArray("coupons")) grantCoupon(user, c.getAsInt());
            users.put(user.id, user);
            nextUserId = Math.max(nextUserId, user.id + 1);
        }
        for (JsonElement oe : seed.getAsJsonArray("orders")) {
            JsonObject so = oe.getAsJsonObject();
            Order o = new Order();
            o.id = nextOrderId++;
            o.userId = so.get("userId").getAsInt();
            o.state = so.get("state").getAsString();
            o.createdAt = started - so.get("daysAgo").getAsLong() * DAY;
            o.payTime = o.createdAt + 600;
            if (!"PAID".equals(o.state)) o.shipTime = o.createdAt + DAY; // a PAID order is not shipped yet
            if ("RECEIVED".equals(o.state)) o.receiveTime = o.createdAt + 3 * DAY;
            o.deliveryNo = so.get("deliveryNo").getAsString();
            o.address = defaultAddress(users.get(o.userId)).deepCopy();
            for (JsonElement ie : so.getAsJsonArray("items")) {
                Line l = new Line();
                l.id = nextLineId++;
                l.skuId = ie.getAsJsonObject().get("skuId").getAsInt();
                l.amount = ie.getAsJsonObject().get("amount").getAsInt();
                l.price = priceOf(sku(l.skuId));
                o.merchantId = sku(l.skuId).merchantId;
                o.lines.add(l);
            }
            o.deliveryPrice = deliveryFee(o.goodsPrice());
            orders.put(o.id, o);
        }
        for (JsonElement ce : seed.getAsJsonArray("comments")) {
            JsonObject c = ce.getAsJsonObject();
            JsonArray pics = new JsonArray();
            if (c.has("pic")) for (JsonElement p : c.getAsJsonArray("pic")) pics.add(url(p.getAsString()));
            commentsOf(c.get("skuId").getAsInt()).add(o("id", nextComment++, "content", c.get("content"),
                    "username", c.get("username"), "avatar", url("/static/avatar.png"), "score", c.get("score"),
                    "created_at", started - c.get("daysAgo").getAsLong() * DAY, "origin_pic", pics, "pic", pics,
                    "has_pic", pics.size() > 0 ? 1 : 0, "is_vip", false, "is_reply", 0, "reply_content", "",
                    "merchant_name", merchant(sku(c.get("skuId").getAsInt()).merchantId).get("name"),
                    "merchant_score", c.has("merchant_score") ? c.get("merchant_score").getAsInt() : 5,
                    "delivery_score", c.has("delivery_score") ? c.get("delivery_score").getAsInt() : 5, "skuId", c.get("skuId")));
        }
        Routes.register(this);
    }

    // ------------------------------------------------------------------ small helpers

    /** A JSON object from key/value pairs; values are turned into JSON by gson. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], j(kv[i + 1]));
        return o;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return ShopServer.GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(j(x));
        return a;
    }

    long now() {
        return System.currentTimeMillis() / 1000;
    }

    String url(String path) {
        if (path == null || path.startsWith("http") || path.startsWith("haoshiqi:")) return path;
        return root + (path.startsWith("/") ? path.substring(1) : path);
    }

    String skuImage(Sku s) {
        return url("/static/sku" + s.skuId + ".png");
    }

    static String skuLink(int skuId) {
        return "haoshiqi://com.welnelin/sku?skuId=" + skuId;
    }

    static String merchantLink(int merchantId) {
        return "haoshiqi://com.welnelin/merchant?merchantId=" + merchantId;
    }

    static String couponLink(int couponId) {
        return "haoshiqi://com.welnelin/couponskulist?couponId=" + couponId;
    }

    Sku sku(int skuId) {
        Sku s = skus.get(skuId);
        if (s == null) throw new ApiError(NOT_FOUND, "商品不存在或已下架");
        return s;
    }

    JsonObject merchant(int id) {
        JsonObject m = merchants.get(id);
        if (m == null) throw new ApiError(NOT_FOUND, "店铺不存在");
        return m;
    }

    User userByToken(String token) {
        if (token == null) return null;
        Integer id = sessions.get(token);
        return id == null ? null : users.get(id);
    }

    byte[] upload(String path) {
        return uploads.get(path);
    }

    /** The batch that sells now: the one expiring first. */
    static Batch currentBatch(Sku s) {
        return s.batches.stream().min(Comparator.comparingLong(b -> b.expiredDate)).orElse(null);
    }

    static int priceOf(Sku s) {
        Batch b = currentBatch(s);
        return b != null ? b.price : s.price;
    }

    static <T> JsonObject page(List<T> all, Req req, int defLimit, java.util.function.Function<T, JsonElement> f) {
        int limit = Math.max(1, req.num("pageLimit", defLimit));
        int pageNum = Math.max(1, req.num("pageNum", 1));
        int total = all.size();
        int totalPage = (total + limit - 1) / limit;
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * limit; i < Math.min(total, pageNum * limit); i++) list.add(f.apply(all.get(i)));
        return o("totalCnt", total, "totalCount", total, "totalPage", totalPage, "pageNum", pageNum,
                "pageLimit", limit, "hasMore", pageNum < totalPage, "list", list);
    }

    String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ------------------------------------------------------------------ accounts

    static void checkMobile(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(9510001, "请输入正确的手机号");
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    /** Issues an SMS code (the stand-in has no SMS: it prints the code for the tester). */
    JsonObject issueCode(String mobile, int type) {
        checkMobile(mobile);
        User u = userByMobile(mobile);
        if (type == 2 && u != null) throw new ApiError(USER_EXISTS, "该手机号已注册，请直接登录");
        if ((type == 1 || type == 6) && u == null) throw new ApiError(NO_USER, "该手机号未注册");
        if ((type == 4 || type == 7) && u != null) throw new ApiError(USER_EXISTS, "该手机号已绑定其他账号");
        Code c = new Code();
        c.code = newCode();
        c.type = type;
        c.expires = now() + 300;
        codes.put(mobile, c);
        System.out.println("[shopserver] SMS code for " + mobile + " (type " + type + "): " + c.code);
        return o("res", true, "expired", 300, "accountBehaviour", u == null ? 0 : 1, "needVerify", false);
    }

    /** Checks (and with consume, uses up) a code issued to this mobile. */
    void checkCode(String mobile, String code, boolean consume) {
        Code c = codes.get(mobile);
        if (code == null || code.isEmpty()) throw new ApiError(BAD_CODE, "请输入验证码");
        if (c == null || !c.code.equals(code)) throw new ApiError(BAD_CODE, "验证码错误");
        if (c.expires < now()) throw new ApiError(BAD_CODE, "验证码已过期，请重新获取");
        if (consume) codes.remove(mobile);
    }

    User register(String mobile, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.username = "用户" + mobile.substring(mobile.length() - 4);
        u.avatar = "/static/avatar.png";
        u.registeredAt = now();
        users.put(u.id, u);
        return u;
    }

    JsonObject loginReply(User u, Req req) {
        String token = newToken();
        sessions.put(token, u.id);
        req.setCookies.put("token", token);
        req.user = u;
        JsonObject json = userJson(u);
        json.addProperty("token", token);
        return json;
    }

    JsonObject userJson(User u) {
        String masked = u.mobile == null ? "" : u.mobile.substring(0, 3) + "****" + u.mobile.substring(7);
        return o("user_id", u.id, "id", u.id, "username", u.username, "nickname", u.username,
                "avatar", url(u.avatar), "mobile", u.mobile, "mobileMasked", masked, "birthday", u.birthday,
                "sex", u.sex, "register_type", 1, "enabled", 1, "needBind", 0, "forceBind", false,
                "is_member", false, "is_hsq_member", false, "is_plus_member", false, "is_dealer", 0,
                "inviteCode", "INV" + u.id, "invite_code", "INV" + u.id, "hasPassword", u.password != null,
                "created_at", u.registeredAt);
    }

    // ------------------------------------------------------------------ catalogue shapes

    /**
     * One product/SKU in the union of the field names the app's list models read (Product,
     * SkuInfo, SkuShopCart, SkuItemBean, the home/search item models): gson skips the fields a
     * model does not declare.
     */
    JsonObject item(Sku s, User u) {
        Batch b = currentBatch(s);
        int price = priceOf(s);
        JsonObject m = merchant(s.merchantId);
        JsonObject skuInfo = o("skuId", s.skuId, "name", s.name(), "price", price, "lowest_price", price,
                "market_price", s.marketPrice, "member_price", s.memberPrice, "left_stock", s.stock,
                "enabled", 1, "selled_cnt", s.sold, "liked_cnt", likes(s.skuId), "ugc_cnt", commentsOf(s.skuId).size(),
                "merchant_type", m.get("merchantType").getAsInt(), "skuPic", skuImage(s), "canDelivery", true,
                "expired_date", b == null ? 0 : b.expiredDate, "manufactured_date", b == null ? 0 : b.expiredDate - 365 * DAY,
                "seller_time", b == null ? 0 : b.expiredDate - 7 * DAY, "offline_before_expired", 3);
        JsonObject it = skuInfo.deepCopy();
        for (Object[] kv : new Object[][]{{"id", s.skuId}, {"sku_id", s.skuId}, {"skuid", s.skuId},
                {"productId", s.productId}, {"product_id", s.productId}, {"product_name", s.productName},
                {"skuName", s.name()}, {"title", s.name()}, {"attr", s.attr},
                {"thumbnail", skuImage(s)}, {"pic", skuImage(s)}, {"sku_pic", skuImage(s)},
                {"marketPrice", s.marketPrice}, {"memberPrice", s.memberPrice}, {"leftStock", s.stock},
                {"merchantId", s.merchantId}, {"merchant_id", s.merchantId}, {"merchantName", m.get("name").getAsString()},
                {"merchant_name", m.get("name").getAsString()}, {"categoryId", s.categoryId},
                {"can_buy", s.stock > 0}, {"canBuy", s.stock > 0}, {"canBought", s.stock > 0}, {"inStock", s.stock > 0},
                {"onLine", true}, {"month_selled", String.valueOf(s.sold)}, {"selledCntText", "已售" + s.sold},
                {"is_like", u != null && u.likedSkus.contains(s.skuId)}, {"schema", skuLink(s.skuId)},
                {"link", skuLink(s.skuId)}, {"jumpUrl", skuLink(s.skuId)}, {"skuInfo", skuInfo},
                {"expired_date_text", b == null ? "" : "到期 " + date(b.expiredDate)},
                {"expired_date_text_one", b == null ? "" : "到期"}, {"expired_date_text_two", b == null ? "" : date(b.expiredDate)},
                {"can_bought", s.stock > 0}, {"couplePrice", price}, {"selled_cnt_text", "已售" + s.sold}, {"all_stock", s.stock}, {"biz_id", s.skuId}, {"biz_type", 1}, {"biz_name", "sku"},
                {"similarity_item_link", ""}}) { // empty: the app opens its own similar-items screen
            it.add((String) kv[0], j(kv[1]));
        }
        return it;
    }

    static String date(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }

    int likes(int skuId) {
        int n = 0;
        for (User u : users.values()) if (u.likedSkus.contains(skuId)) n++;
        return n;
    }

    List<JsonObject> commentsOf(int skuId) {
        return comments.computeIfAbsent(skuId, k -> new ArrayList<>());
    }

    /** The attribute chooser data of a product: SkuAttribute keys and SkuItem values by attr id. */
    JsonObject attrData(Sku s) {
        List<Sku> siblings = siblings(s);
        JsonArray list = new JsonArray();
        JsonObject datas = new JsonObject();
        for (int i = 0; i < siblings.size(); i++) {
            Sku k = siblings.get(i);
            String attrId = String.valueOf(i + 1);
            list.add(o(k.attr, attrId));
            datas.add(attrId, o("id", k.skuId, "bizId", k.skuId, "activityId", 0, "productId", String.valueOf(k.productId),
                    "merchantId", String.valueOf(k.merchantId), "price", priceOf(k), "leftStock", k.stock));
        }
        JsonArray keys = new JsonArray();
        keys.add(o("name", s.attrName, "attrName", s.attr, "list", list));
        return o("keys", keys, "datas", datas);
    }

    List<Sku> siblings(Sku s) {
        return skus.values().stream().filter(k -> k.productId == s.productId).collect(Collectors.toList());
    }

    JsonObject merchantJson(JsonObject m, User u) {
        int id = m.get("id").getAsInt();
        JsonArray coupons = new JsonArray();
        for (JsonObject t : couponTemplates.values()) {
            if (t.get("merchantId").getAsInt() == id) coupons.add(merchantCoupon(t, u));
        }
        int sold = skus.values().stream().filter(k -> k.merchantId == id).mapToInt(k -> k.sold).sum();
        JsonObject out = m.deepCopy();
        out.addProperty("logo", url(m.get("logo").getAsString()));
        out.addProperty("merchantId", id);
        out.addProperty("merchant_id", id);
        out.addProperty("schema", merchantLink(id));
        out.add("coupons", coupons);
        out.addProperty("selled_cnt", String.valueOf(sold));
        out.addProperty("is_like", u != null && u.likedMerchants.contains(id));
        out.addProperty("isLike", u != null && u.likedMerchants.contains(id));
        out.addProperty("likeCount", users.values().stream().filter(x -> x.likedMerchants.contains(id)).count());
        out.addProperty("skuCount", skus.values().stream().filter(k -> k.merchantId == id).count());
        // Each score's average over the comments on this shop's SKUs (5 without any), with its word and colour.
        List<JsonObject> cs = new ArrayList<>();
        for (Sku k : skus.values()) if (k.merchantId == id) cs.addAll(comments.getOrDefault(k.skuId, List.of()));
        for (String key : new String[]{"sku", "delivery", "merchant"}) {
            double avg = cs.stream().mapToInt(c -> c.get("sku".equals(key) ? "score" : key + "_score").getAsInt()).average().orElse(5);
            out.addProperty(key + "_score_avg", String.format("%.1f", avg));
            out.addProperty(key + "_score_desc", avg >= 4.5 ? "高" : avg >= 3.5 ? "中" : "低");
            out.addProperty(key + "_score_color", avg >= 4.5 ? "#E8380D" : avg >= 3.5 ? "#999999" : "#2DB84C");
        }
        out.addProperty("sourceType", 1);
        return out;
    }

    // ------------------------------------------------------------------ coupons

    UserCoupon grantCoupon(User u, int couponId) {
        JsonObject t = couponTemplates.get(couponId);
        UserCoupon c = new UserCoupon();
        c.id = nextUserCouponId++;
        c.couponId = couponId;
        c.code = "C" + u.id + "X" + c.id;
        c.startAt = now();
        c.endAt = c.startAt + t.get("validDays").getAsLong() * DAY;
        u.coupons.add(c);
        return c;
    }

    /** Redeems a code: a coupon template's redeem code gives the user that coupon, once. */
    UserCoupon redeem(User u, String code) {
        if (code.isEmpty()) throw new ApiError(COUPON_BAD, "请输入兑换码");
        for (JsonObject t : couponTemplates.values()) {
            if (t.get("redeemCode").getAsString().equalsIgnoreCase(code)) {
                int id = t.get("couponId").getAsInt();
                for (UserCoupon c : u.coupons) {
                    if (c.couponId == id) throw new ApiError(COUPON_LIMIT, "您已领取过该优惠券");
                }
                return grantCoupon(u, id);
            }
        }
        throw new ApiError(COUPON_BAD, "兑换码无效");
    }

    String couponState(UserCoupon c) {
        if (c.usedAt > 0) return "USED";
        return c.endAt < now() ? "EXPIRED" : "UNUSED";
    }

    String usage(JsonObject t) {
        int threshold = t.get("threshold").getAsInt();
        String scope = t.get("merchantId").getAsInt() == 0 ? "全场通用" : "限" + merchant(t.get("merchantId").getAsInt()).get("name").getAsString() + "使用";
        return (threshold > 0 ? "满" + yuan(threshold) + "元可用，" : "无门槛，") + scope;
    }

    static String yuan(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.format("%.2f", fen / 100.0);
    }

    /** A user's coupon in the Coupon / BuyOrderInitInfo.Coupon shape. */
    JsonObject couponJson(UserCoupon c, boolean canUse) {
        JsonObject t = couponTemplates.get(c.couponId);
        String state = couponState(c);
        String period = date(c.startAt) + " - " + date(c.endAt);
        return o("id", c.id, "coupon_id", c.couponId, "coupon_code", c.code, "code", c.code,
                "title", t.get("title").getAsString(), "sub_title", t.get("subTitle").getAsString(),
                "value", t.get("value").getAsInt(), "type", t.get("type").getAsInt(),
                "threshold", t.get("threshold").getAsInt(), "merchant_id", t.get("merchantId").getAsInt(),
                "start_at", c.startAt, "end_at", c.endAt, "used_at", c.usedAt,
                "is_used", "USED".equals(state) ? 1 : 0, "is_expired", "EXPIRED".equals(state) ? 1 : 0,
                "status", "UNUSED".equals(state) ? 1 : 0, "usable_num", "UNUSED".equals(state) ? 1 : 0,
                "usage_desc", usage(t), "usage_title", usage(t), "couponlist_usage_title", usage(t),
                "couponlist_sub_title", t.get("subTitle").getAsString(),
                "enabled_time_display", period, "range_type", t.get("merchantId").getAsInt() == 0 ? "all" : "merchant",
                "canUse", canUse, "member_coupon", 0, "schema", couponLink(c.couponId));
    }

    /** A coupon template as offered by a shop (MerchantCoupon). */
    JsonObject merchantCoupon(JsonObject t, User u) {
        int id = t.get("couponId").getAsInt();
        boolean have = u != null && u.coupons.stream().anyMatch(c -> c.couponId == id);
        return o("coupon_id", id, "code", t.get("redeemCode").getAsString(), "title", t.get("title").getAsString(),
                "sub_title", t.get("subTitle").getAsString(), "type", t.get("type").getAsInt(),
                "value", t.get("value").getAsInt(), "merchant_id", t.get("merchantId").getAsInt(), "quota", 1,
                "desc", usage(t), "usable_num", have ? 0 : 1, "status", have ? 1 : 0, "isRedeem", have,
                "term_of_validity", "领取后" + t.get("validDays").getAsInt() + "天内有效",
                "enabled_time_display", "领取后" + t.get("validDays").getAsInt() + "天内有效", "member_coupon", 0);
    }

    /** Can this unused coupon take off its value from these items (sku -> amount)? */
    boolean couponFits(UserCoupon c, Map<Integer, Integer> items) {
        if (!"UNUSED".equals(couponState(c))) return false;
        JsonObject t = couponTemplates.get(c.couponId);
        int mid = t.get("merchantId").getAsInt();
        int sum = 0;
        for (Map.Entry<Integer, Integer> e : items.entrySet()) {
            Sku s = skus.get(e.getKey());
            if (s != null && (mid == 0 || s.merchantId == mid)) sum += priceOf(s) * e.getValue();
        }
        return sum > 0 && sum >= t.get("threshold").getAsInt();
    }

    // ------------------------------------------------------------------ addresses

    JsonObject addressJson(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.add("province_id", a.get("provinceId"));
        out.add("city_id", a.get("cityId"));
        out.add("district_id", a.get("districtId"));
        out.add("detail_address", a.get("detailAddress"));
        out.add("is_default", a.get("isDefault"));
        out.add("contact", a.get("contacter"));
        out.add("consignee", a.get("contacter"));
        return out;
    }

    JsonObject address(User u, int id) {
        for (JsonObject a : u.addresses) if (a.get("id").getAsInt() == id) return a;
        throw new ApiError(NOT_FOUND, "收货地址不存在");
    }

    JsonObject defaultAddress(User u) {
        for (JsonObject a : u.addresses) if (a.get("isDefault").getAsInt() == 1) return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    boolean canDeliver(JsonObject address) {
        if (address == null) return true;
        for (JsonElement p : seed.getAsJsonArray("noDeliveryProvinces")) {
            if (p.getAsInt() == address.get("provinceId").getAsInt()) return false;
        }
        return true;
    }

    // ------------------------------------------------------------------ orders

    static final String[][] STATES = {
            {"UNPAID", "待付款"}, {"PAID", "待发货"}, {"SHIPPED", "待收货"}, {"RECEIVED", "已完成"},
            {"CANCELLED", "已取消"}, {"REFUNDED", "已退款"}};

    static String stateText(String state) {
        for (String[] s : STATES) if (s[0].equals(state)) return s[1];
        return state;
    }

    Order order(User u, long id) {
        Order o = orders.get(id);
        if (o == null || o.userId != u.id) throw new ApiError(NOT_FOUND, "订单不存在");
        return o;
    }

    int deliveryFee(int merchantGoods) {
        return merchantGoods >= seed.get("freeDeliveryFrom").getAsInt() ? 0 : seed.get("deliveryFee").getAsInt();
    }

    /** An order line in the SkuShopCart / SkuItem shape. */
    JsonObject lineJson(Order o, Line l) {
        Sku s = sku(l.skuId);
        JsonObject it = item(s, null);
        it.addProperty("id", l.id);
        it.addProperty("subOrderId", l.id);
        it.addProperty("sub_order_id", l.id);
        it.addProperty("orderId", o.id);
        it.addProperty("amount", l.amount);
        it.addProperty("orderAmount", l.amount);
        it.addProperty("dealAmount", l.amount);
        it.addProperty("price", l.price);
        it.addProperty("unit_price", l.price);
        it.addProperty("orderPrice", l.price);
        it.addProperty("dealPrice", l.price);
        it.addProperty("total_price", l.price * l.amount);
        it.add("attrs", arr(List.of(o("name", s.attrName, "value", s.attr))));
        it.add("attrs_desc", arr(List.of(s.attr)));
        it.addProperty("canRufund", refundable(o) && l.refundId == 0);
        it.addProperty("subCanRefund", refundable(o) && l.refundId == 0);
        it.addProperty("refundId", l.refundId);
        Refund r = refunds.get(l.refundId);
        it.addProperty("refundStatus", r == null ? "" : r.state);
        it.addProperty("refundStatusDesc", r == null ? "" : refundText(r));
        it.addProperty("commented", l.commented);
        it.addProperty("can_comment", "RECEIVED".equals(o.state) && !l.commented);
        it.addProperty("status", "RECEIVED".equals(o.state) ? 1 : 0);
        return it;
    }

    boolean refundable(Order o) {
        return "PAID".equals(o.state) || "SHIPPED".equals(o.state) || "RECEIVED".equals(o.state);
    }

    JsonObject orderJson(Order o) {
        JsonObject m = merchant(o.merchantId);
        JsonObject a = o.address;
        JsonArray lines = new JsonArray();
        int amount = 0, market = 0;
        for (Line l : o.lines) {
            lines.add(lineJson(o, l));
            amount += l.amount;
            market += sku(l.skuId).marketPrice * l.amount;
        }
        boolean received = "RECEIVED".equals(o.state);
        boolean commentable = received && o.lines.stream().anyMatch(l -> !l.commented);
        JsonArray steps = new JsonArray();
        steps.add("提交订单 " + date(o.createdAt));
        if (o.payTime > 0) steps.add("付款成功 " + date(o.payTime));
        if (o.shipTime > 0) steps.add("商家发货 " + date(o.shipTime));
        if (o.receiveTime > 0) steps.add("确认收货 " + date(o.receiveTime));
        return o("orderId", o.id, "id", o.id, "userId", o.userId, "address_id", a.get("id"),
                "consignee", a.get("contacter"), "consignee_phone", a.get("mobile"),
                "delivery_province", a.get("province"), "delivery_city", a.get("city"),
                "delivery_district", a.get("district"), "delivery_detail_address", a.get("detailAddress"),
                "note", o.note, "total_amount", amount, "total_price", o.goodsPrice() + o.deliveryPrice,
                "productsPrice", o.goodsPrice(), "discount_price", o.discount, "need_pay_price", o.needPay(),
                "pay_price", o.payTime > 0 ? o.needPay() : 0, "market_price", market,
                "saved_money", Math.max(0, market - o.needPay()), "delivery_price", o.deliveryPrice,
                "merchant_discount", o.discount, "platform_discount", 0,
                "comment_status", commentable ? 0 : 1, "created_at", o.createdAt, "updated_at", Math.max(o.createdAt, Math.max(o.payTime, Math.max(o.shipTime, o.receiveTime))),
                "pay_time", o.payTime > 0 ? date(o.payTime) : "", "delivery_time", o.shipTime > 0 ? date(o.shipTime) : "",
                "deliveryStatus", o.shipTime > 0 ? 1 : 0, "status", stateText(o.state), "state", o.state,
                "statusCode", o.state, "merchantName", m.get("name").getAsString(), "merchantId", o.merchantId,
                "merchant_id", o.merchantId, "orderType", 1, "sourceType", 1, "stepList", steps,
                "canPay", "UNPAID".equals(o.state), "canCancel", "UNPAID".equals(o.state),
                "canConfirm", "SHIPPED".equals(o.state), "canViewDelivery", o.shipTime > 0,
                "can_comment", commentable, "canDelete", "CANCELLED".equals(o.state) || received,
                "canRefund", refundable(o), "canApplyRefund", refundable(o),
                "countDown", "UNPAID".equals(o.state), "payDeadline", o.createdAt + 1800,
                "serviceTel", seed.getAsJsonObject("config").get("serviceTel").getAsString(),
                "schema", "haoshiqi://com.welnelin/orderdetail?orderId=" + o.id, "skuList", lines);
    }

    boolean orderMatches(Order o, int type) {
        switch (type) {
            case 1: return "UNPAID".equals(o.state);
            case 2: return "SHIPPED".equals(o.state);
            case 3: return "RECEIVED".equals(o.state) && o.lines.stream().anyMatch(l -> !l.commented);
            case 4: return "PAID".equals(o.state);
            default: return true;
        }
    }

    List<Order> ordersOf(User u, Predicate<Order> filter) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.userId == u.id && filter.test(o)) list.add(o);
        list.sort((a, b) -> Long.compare(b.createdAt, a.createdAt));
        return list;
    }

    void restoreStock(Order o) {
        for (Line l : o.lines) sku(l.skuId).stock += l.amount;
    }

    String refundText(Refund r) {
        switch (r.state) {
            case "APPLIED": return "退款审核中";
            case "COMPLAINED": return "申诉处理中";
            case "CANCELLED": return "退款已撤销";
            default: return r.state;
        }
    }
}
