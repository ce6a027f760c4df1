// Stand-in for the shop's server: the endpoint table. Each path the app calls (apirequest/*,
// ApiConfig, repositories and ApiManager/ApiClient users) maps to a handler that works on the
// Store and returns the "data" of the envelope; errors are thrown as ApiError (errno/errmsg).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import shopserver.ShopServer.ApiError;
import shopserver.ShopServer.Req;
import shopserver.ShopServer.Route;
import shopserver.Store.Line;
import shopserver.Store.Order;
import shopserver.Store.Refund;
import shopserver.Store.Sku;
import shopserver.Store.User;
import shopserver.Store.UserCoupon;

import static shopserver.Store.arr;
import static shopserver.Store.o;

final class Routes {
    private final Store s;

    private Routes(Store s) {
        this.s = s;
    }

    private void on(Route r, String... paths) {
        for (String p : paths) s.routes.put(p, r);
    }

    static void register(Store store) {
        new Routes(store).all();
    }

    private static JsonObject ok() {
        return o("res", true, "result", true, "success", true);
    }

    /** A JSON array parameter (skusInfo etc.), or an empty one. */
    private static JsonArray jsonArray(Req r, String key) {
        String v = r.str(key);
        if (v.isEmpty()) return new JsonArray();
        try {
            JsonElement e = JsonParser.parseString(v);
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            a.add(e);
            return a;
        } catch (RuntimeException ex) {
            throw new ApiError(400, "参数格式错误: " + key);
        }
    }

    private static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return (int) Double.parseDouble(e.getAsString());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    private static List<Integer> ids(String csv) {
        List<Integer> out = new ArrayList<>();
        for (String p : csv.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!p.trim().isEmpty()) out.add(Integer.parseInt(p.trim()));
        }
        return out;
    }

    private List<Sku> ranked(java.util.function.Predicate<Sku> f) {
        return s.skus.values().stream().filter(f).sorted(Comparator.comparingInt((Sku k) -> -k.sold))
                .collect(Collectors.toList());
    }

    /** A product in the GroupBuyGoodsModel shape (search results, similar items): item() plus
     *  its coupleTitle / couplePrice / expiredDate names; plain SKUs, so no activity and no end time. */
    private JsonObject groupItem(Sku k, User u) {
        JsonObject it = s.item(k, u);
        Store.Batch b = Store.currentBatch(k);
        it.addProperty("coupleTitle", k.name());
        it.addProperty("couplePrice", Store.priceOf(k));
        it.addProperty("expiredDate", b == null ? "" : Store.date(b.expiredDate));
        it.addProperty("pinActivitiesId", 0);
        it.addProperty("countLimit", 99);
        it.addProperty("endTime", 0);
        it.addProperty("plus_member_price", 0);
        return it;
    }

    private JsonObject items(List<Sku> list, Req r, int limit) {
        User u = r.user;
        JsonObject page = Store.page(list, r, limit, k -> s.item(k, u));
        page.add("productList", page.get("list"));
        page.add("skuList", page.get("list"));
        page.addProperty("has_next", page.get("hasMore").getAsBoolean());
        page.addProperty("next_page", page.get("pageNum").getAsInt() + 1);
        return page;
    }

    private void all() {
        common();
        accounts();
        catalogue();
        cart();
        orders();
        refunds();
        comments();
        addresses();
        coupons();
        collections();
        marketing();
        pins();
    }

    // ================================================================== common / config

    private void common() {
        on(r -> {
            JsonObject c = s.seed.getAsJsonObject("config");
            JsonArray hot = new JsonArray();
            for (JsonElement w : s.seed.getAsJsonArray("hotWords")) hot.add(w);
            return o("customerId", "1", "customerName", c.get("customerName"), "defaultLocation", c.get("defaultCity"),
                    "visible_payment_channel", 1, "paymentway", arr(List.of(o("id", 1, "name", "微信支付", "icon", s.url("/static/wx.png")),
                            o("id", 3, "name", "支付宝", "icon", s.url("/static/ali.png")))),
                    "userProtocol", s.url("/static/protocol.html"), "aboutUs", s.url("/static/about.html"),
                    "userAgreement", s.url("/static/agreement.html"), "user_flow", "A",
                    "hotSearch", o("value", hot.get(0), "url", ""), "voiceSearch", false, "tong_dun_switch", 0,
                    "personal_recommend", 1, "udeskEnabled", false, "needBind", 0, "forceBind", false,
                    "customRecommend", true, "cacheClear", false, "clearHybridFiles", false, "bannerWH", 2.5,
                    "serviceTel", c.get("serviceTel"), "is_shumei_sdk_open", false, "wholesaleEnabled", false,
                    "shanyan_login_switch", 0, "shanyan_appid", "", "launchPic", new JsonArray(),
                    "flutter_pages", o("ios", new JsonArray(), "android", new JsonArray()));
        }, "/common/initconfig");
        on(r -> {
            // The bottom tabs (sourceType absent) or the home top tabs (sourceType 1/3).
            JsonArray list = new JsonArray();
            if (!r.has("sourceType")) {
                String[][] tabs = {{"home", "首页"}, {"category", "分类"}, {"preferent", "优惠"}, {"cart", "购物车"}, {"profile", "我的"}};
                for (int i = 0; i < tabs.length; i++) {
                    list.add(o("id", i, "type", tabs[i][0], "name", tabs[i][1], "title", tabs[i][1], "label", tabs[i][1],
                            "icon", s.url("/static/tab_" + tabs[i][0] + ".png"), "selectedIcon", s.url("/static/tab_" + tabs[i][0] + "_on.png"),
                            "link", "haoshiqi://com.welnelin/" + tabs[i][0]));
                }
            } else {
                // Home top tabs (HomeTitleModel): jump_type 3 opens the fragment of the link's schema.
                for (JsonElement t : s.seed.getAsJsonObject("home").getAsJsonArray("tabs")) {
                    JsonObject tab = t.getAsJsonObject().deepCopy();
                    String link = tab.has("categoryId") ? categoryLink(tab.get("categoryId").getAsInt()) : "haoshiqi://com.welnelin/home";
                    tab.add("title", tab.get("name"));
                    tab.add("label", tab.get("name"));
                    tab.addProperty("link", link);
                    tab.addProperty("jump_url", link);
                    tab.addProperty("jump_type", 3);
                    tab.addProperty("client_type", 0);
                    tab.addProperty("enabled", 1);
                    tab.addProperty("icon", "");
                    tab.addProperty("width", 0);
                    tab.addProperty("height", 0);
                    list.add(tab);
                }
            }
            return o("list", list, "tabList", list, "topNavigateList", list);
        }, "/common/topnavigatelist");
        on(r -> {
            JsonObject home = s.seed.getAsJsonObject("home");
            JsonArray banners = new JsonArray();
            for (JsonElement b : home.getAsJsonArray("banners")) {
                JsonObject x = b.getAsJsonObject();
                banners.add(o("id", x.get("id"), "type", 1, "image", s.url(x.get("image").getAsString()), "url", x.get("link"), "priority", x.get("id")));
            }
            List<Sku> list = new ArrayList<>();
            for (JsonElement sec : home.getAsJsonArray("sections")) {
                for (JsonElement id : sec.getAsJsonObject().getAsJsonArray("skuIds")) list.add(s.sku(id.getAsInt()));
            }
            return o("bannerList", banners, "productList", arr(list.stream().map(k -> s.item(k, r.user)).collect(Collectors.toList())));
        }, "/common/index", "/common/index_v1");
        on(this::homeModules, "/common/index_v3");
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement w : s.seed.getAsJsonArray("hotWords")) {
                String word = w.getAsString();
                // An empty url makes SearchActivity.doHotSearch run a plain text search for the word.
                list.add(o("value", word, "name", word, "keyword", word, "word", word, "url", ""));
            }
            return o("list", list);
        }, "/common/hotsearchsug");
        on(r -> {
            String q = r.has("keywords") ? r.str("keywords") : r.str("q");
            JsonArray list = new JsonArray();
            LinkedHashMap<String, Boolean> seen = new LinkedHashMap<>();
            if (!q.isEmpty()) {
                for (Sku k : ranked(k -> matches(k, q))) seen.put(k.productName, true);
            }
            for (String name : seen.keySet()) {
                long n = s.skus.values().stream().filter(k -> k.productName.equals(name)).count();
                // link "" = SearchSuggestHolder runs a keyword search (any other value is jumped to).
                list.add(o("keywords", name, "itemNum", n, "value", name, "name", name, "keyword", name, "link", ""));
            }
            return o("list", list, "suggestList", list);
        }, "/market/searchsuggest");
        on(r -> {
            if (r.files.isEmpty()) throw new ApiError(400, "请选择要上传的图片");
            byte[] img = r.files.values().iterator().next();
            String path = "/uploads/" + (s.nextUpload++) + ".jpg";
            s.uploads.put(path, img);
            return o("imgUrl", s.url(path), "url", s.url(path));
        }, "/common/uploadimg");
        on(r -> {
            // The city of an amap id: the seed's regions are matched by id, else the default city.
            int id = r.num("aMapId", r.num("cityId", 0));
            for (JsonElement pe : s.seed.getAsJsonArray("regions")) {
                for (JsonElement ce : pe.getAsJsonObject().getAsJsonArray("cities")) {
                    JsonObject c = ce.getAsJsonObject();
                    if (c.get("id").getAsInt() == id) {
                        return o("cityId", id, "city", c.get("name"), "provinceId", pe.getAsJsonObject().get("id"),
                                "province", pe.getAsJsonObject().get("name"), "aMapId", id);
                    }
                }
            }
            JsonObject d = s.seed.getAsJsonObject("config").getAsJsonObject("defaultCity").deepCopy();
            d.addProperty("aMapId", id);
            return d;
        }, "/common/gpstogeo");
        on(r -> o("list", regions(r, null)), "/nation/provincelist");
        on(r -> o("list", regions(r, "provinceId")), "/nation/citylist");
        on(r -> o("list", regions(r, "cityId")), "/nation/districtlist");
        on(r -> o("timeStamp", s.now(), "android_latest_release", r.headers.getOrDefault("v", "5.1.27"),
                "android_release_note", "", "android_download_url", "", "android_package_size", "",
                "needUpgrade", false, "forcedUpgrade", false), "/common/verifyupgrade");
        on(r -> {
            JsonObject a = s.seed.getAsJsonObject("shareActivity");
            if (r.id("activityId") != a.get("id").getAsInt()) throw new ApiError(Store.NOT_FOUND, "活动不存在");
            String link = s.url(a.get("link").getAsString()) + (r.user != null ? "?inviter=" + r.user.id : "");
            JsonObject msg = o("title", a.get("title"), "desc", a.get("desc"), "link", link, "imgUrl", s.url("/static/share.png"));
            return o("id", a.get("id"), "title", a.get("title"), "subTitle", a.get("subTitle"), "desc", a.get("desc"),
                    "buttonText", a.get("buttonText"), "pageLocation", link,
                    "shareZones", o("firendsZone", msg, "wechat", msg, "mobileQQ", msg, "imgUrl", s.url("/static/share.png"),
                            "link", link, "title", a.get("title"), "target", "all", "version", "1"));
        }, "/reward/shareactivityinfo");
        on(r -> {
            JsonObject c = s.seed.getAsJsonObject("config");
            return o("serviceTel", c.get("serviceTel"), "customerName", c.get("customerName"), "url", s.url("/static/service.html"));
        }, "/im/callim", "/user/getudesk");
        on(r -> {
            // AppStateManager.ServiceConfig: bulletinList [{title, content, position, endTime}] (position
            // 2 order confirm, 4 order detail; endTime in seconds, from the seed's endsInDays).
            JsonObject c = s.seed.getAsJsonObject("config");
            JsonArray bulletins = new JsonArray();
            for (JsonElement e : c.getAsJsonArray("bulletins")) {
                JsonObject b = e.getAsJsonObject();
                bulletins.add(o("title", b.get("title"), "content", b.get("content"), "position", b.get("position"),
                        "endTime", s.started + b.get("endsInDays").getAsLong() * Store.DAY));
            }
            return o("bulletinList", bulletins, "serviceTel", c.get("serviceTel"), "customerName", c.get("customerName"),
                    "url", s.url("/static/service.html"));
        }, "/common/serviceconfig");
        on(r -> o("list", new JsonArray()), "/common/androidhotfix", "/common/unitinfo");
        on(r -> o("res", true, "canary", false), "/common/canary", "/common/gateway");
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : s.seed.getAsJsonObject("home").getAsJsonArray("banners")) {
                JsonObject x = b.getAsJsonObject();
                list.add(o("id", x.get("id"), "bannerUrl", s.url(x.get("image").getAsString()), "redirectUrl", x.get("link"),
                        "image", o("url", s.url(x.get("image").getAsString()), "width", 750, "height", 300),
                        "imgUrl", s.url(x.get("image").getAsString()), "link", x.get("link"), "url", x.get("link"), "title", x.get("title")));
            }
            return o("list", list);
        }, "/category/categoryadlist");
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement b : s.seed.getAsJsonObject("home").getAsJsonArray("banners")) {
                JsonObject x = b.getAsJsonObject();
                list.add(o("image", s.url(x.get("image").getAsString()), "url", x.get("link"), "sub_data", o("w", 750, "h", 300)));
            }
            return o("list", list);
        }, "/common/bannerlist");
        on(r -> {
            // Payment ways; the payment services themselves are stand-ins that leave orders unpaid.
            return o("list", arr(List.of(o("id", 1, "type", 1, "name", "微信支付", "icon", s.url("/static/wx.png"), "selected", true),
                    o("id", 3, "type", 3, "name", "支付宝", "icon", s.url("/static/ali.png"), "selected", false))));
        }, "/common/getpaymentway");
        on(r -> { throw new ApiError(Store.NO_SERVICE, "第三方服务不可用"); },
                "/common/alipayapploginsign", "/user/getrongcloudtoken");
        on(r -> {
            // An upload token for the image uploader: sign = md5(uid-token-timestamp-rand-uid) of the
            // logged-in user; the token goes back AES/CBC-encrypted with a fresh 16-char rand as key
            // and IV (QiNiuTokenModel.getDecryptToke), and is accepted by /qiniu/upload.
            User u = r.login();
            String expect = md5(u.id + "-" + r.token + "-" + r.str("timestamp") + "-" + r.str("rand") + "-" + u.id);
            if (!expect.equals(r.str("sign"))) throw new ApiError(9510011, "签名错误");
            // The upload token is a random string that this stub records in uploadTokens, unlike a
            // Qiniu upload token, which joins the access key, an HMAC-SHA1 signature and the
            // URL-safe Base64 upload policy with colons.
            String token = "up" + s.newToken();
            String rand = s.newToken().substring(0, 16);
            s.uploadTokens.put(token, u.id);
            return o("token", "", "rand", rand, "imgDomain", s.url("/uploads/"), "enToken", aes(token, rand));
        }, "/common/getqiniutoken", "/common/qiniutoken");
        on(r -> {
            // Form upload (fields token, key, file) with a token from /common/getqiniutoken.
            if (!s.uploadTokens.containsKey(r.str("token"))) throw new ApiError(401, "上传凭证无效");
            if (r.files.isEmpty()) throw new ApiError(400, "请选择要上传的图片");
            String key = r.has("key") ? r.str("key").replaceAll("[^A-Za-z0-9_.-]", "") : "u" + (s.nextUpload++);
            byte[] data = r.files.values().iterator().next();
            s.uploads.put("/uploads/" + key, data);
            // The hash is the MD5 hex of the uploaded bytes in this stub, unlike Qiniu, whose
            // upload reply carries its own URL-safe Base64 etag built on SHA-1.
            return o("key", key, "hash", md5(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1)), "url", s.url("/uploads/" + key));
        }, "/qiniu/upload");
        on(r -> {
            if (r.str("content").isEmpty()) throw new ApiError(400, "请填写反馈内容");
            s.feedbacks.add(o("userId", r.user == null ? 0 : r.user.id, "content", r.str("content"), "contacter", r.str("contacter"),
                    "created_at", s.now(), "reply", ""));
            System.out.println("[shopserver] feedback: " + r.str("content"));
            return ok();
        }, "/user/feedback");
        on(r -> ok(), "/user/bindpushclient", "/user/bindprotocol", "/common/setpersonalrecommend");
        on(r -> {
            // The message board: the user's own feedback messages, newest first.
            User u = r.login();
            List<JsonObject> mine = s.feedbacks.stream().filter(f -> f.get("userId").getAsInt() == u.id).collect(Collectors.toList());
            java.util.Collections.reverse(mine);
            return Store.page(mine, r, 20, f -> f);
        }, "/msgboard/getlistmsgboard");
        on(r -> o("user_flow", r.user == null ? "A" : (r.user.id % 2 == 0 ? "A" : "B")), "/user/usershunt");
        on(r -> o("status", r.user == null ? 0 : 1, "isDealer", 0, "is_dealer", 0), "/user/dealerstatus");
    }

    static String md5(String text) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String aes(String text, String rand) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] k = rand.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(k, "AES"), new javax.crypto.spec.IvParameterSpec(k));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray regions(Req r, String parentKey) {
        JsonArray out = new JsonArray();
        for (JsonElement pe : s.seed.getAsJsonArray("regions")) {
            JsonObject p = pe.getAsJsonObject();
            if (parentKey == null) {
                out.add(o("id", p.get("id"), "province", p.get("name"), "name", p.get("name")));
                continue;
            }
            for (JsonElement ce : p.getAsJsonArray("cities")) {
                JsonObject c = ce.getAsJsonObject();
                if ("provinceId".equals(parentKey) && p.get("id").getAsInt() == r.id("provinceId")) {
                    // a node carries only its own level's name: Address.getType/getValue take the first one set
                    out.add(o("id", c.get("id"), "city", c.get("name"), "name", c.get("name")));
                } else if ("cityId".equals(parentKey) && c.get("id").getAsInt() == r.id("cityId")) {
                    for (JsonElement de : c.getAsJsonArray("districts")) {
                        JsonObject d = de.getAsJsonObject();
                        out.add(o("id", d.get("id"), "district", d.get("name"), "name", d.get("name")));
                    }
                }
            }
        }
        if (parentKey != null && out.size() == 0) throw new ApiError(Store.NOT_FOUND, "地区不存在");
        return out;
    }

    /** The module list of the home page (banner, buttons, one product block per seed section). */
    private Object homeModules(Req r) {
        JsonObject home = s.seed.getAsJsonObject("home");
        JsonArray modules = new JsonArray();
        JsonArray banners = new JsonArray();
        for (JsonElement b : home.getAsJsonArray("banners")) {
            JsonObject x = b.getAsJsonObject();
            banners.add(o("id", String.valueOf(x.get("id").getAsInt()), "link", x.get("link"), "comment", x.get("title"),
                    "image", o("url", s.url(x.get("image").getAsString()), "width", 750, "height", 300)));
        }
        modules.add(o("id", 1, "type", "c-swiper", "comment", "轮播图", "layout", "1", "list", banners));
        JsonArray buttons = new JsonArray();
        for (JsonElement b : home.getAsJsonArray("buttons")) {
            JsonObject x = b.getAsJsonObject();
            buttons.add(o("id", String.valueOf(x.get("id").getAsInt()), "label", x.get("title"), "icon", s.url(x.get("image").getAsString()), "title", x.get("title"),
                    "link", x.get("link"), "image", o("url", s.url(x.get("image").getAsString()), "width", 90, "height", 90)));
        }
        modules.add(o("id", 2, "type", "c-category", "comment", "金刚位", "column", 4, "row", 1, "list", buttons));
        for (JsonElement se : home.getAsJsonArray("sections")) {
            JsonObject sec = se.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement id : sec.getAsJsonArray("skuIds")) list.add(s.item(s.sku(id.getAsInt()), r.user));
            // "More" opens the category of the section's first product.
            String more = categoryLink(s.sku(sec.getAsJsonArray("skuIds").get(0).getAsInt()).categoryId / 10);
            modules.add(o("id", sec.get("id"), "type", "c-product-col2", "comment", sec.get("title"), "title", sec.get("title"),
                    "header", o("link", more, "image", o("url", s.url("/static/section" + sec.get("id").getAsInt() + ".png"), "width", 750, "height", 80)),
                    "more", o("label", "查看更多", "text", "查看更多", "link", more), "list", list));
        }
        // The float button (HomeFragment.showFloatButton reads floats[0], on every page): opens the first section's first product.
        int floatSku = home.getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("skuIds").get(0).getAsInt();
        JsonObject info = o("floats", arr(List.of(o("icon", o("image", o("url", s.url("/static/float.png")), "link", Store.skuLink(floatSku)),
                "width", 56, "height", 56, "right", 12))));
        // Two pages: this one, then (next_id 2) one module of each further kind; the app then loads the recommendation list.
        if (r.num("nextId", 0) != 0) {
            JsonArray more = new JsonArray();
            moreTextModules(r, more);
            moreImageModules(r, more);
            moreSeckillModules(r, more);
            moreProductModules(r, more);
            return o("id", 1, "list", more, "info", info, "next_id", 0, "has_more", false);
        }
        return o("id", 1, "list", modules, "info", info, "next_id", 2, "has_more", true);
    }

    /** Second home page: banner, sub_button, title_bar, hide_news, c-tofu. */
    private void moreTextModules(Req r, JsonArray out) {
        JsonObject home = s.seed.getAsJsonObject("home");
        JsonArray banners = new JsonArray(), buttons = new JsonArray(), news = new JsonArray(), tofu = new JsonArray();
        for (JsonElement b : home.getAsJsonArray("banners")) {
            JsonObject x = b.getAsJsonObject();
            banners.add(o("id", String.valueOf(x.get("id").getAsInt()), "link", x.get("link"),
                    "image", o("url", s.url(x.get("image").getAsString()), "width", 750, "height", 300)));
        }
        out.add(o("id", 21, "type", "banner", "comment", "横幅", "width", 750, "height", 300, "list", banners));
        for (JsonElement b : home.getAsJsonArray("buttons")) {
            JsonObject x = b.getAsJsonObject();
            buttons.add(o("id", x.get("id"), "label", x.get("title"), "icon", s.url(x.get("image").getAsString()), "jump_url", x.get("link")));
        }
        out.add(o("id", 22, "type", "sub_button", "comment", "二级按钮", "list", buttons));
        out.add(o("id", 23, "type", "title_bar", "comment", "标题栏", "width", 750, "height", 80,
                "list", arr(List.of(o("image", o("url", s.url("/static/title_bar.png"), "width", 750, "height", 80))))));
        // News and tofu tiles: the first section's products, at their current prices.
        for (JsonElement id : home.getAsJsonArray("sections").get(0).getAsJsonObject().getAsJsonArray("skuIds")) {
            Sku k = s.sku(id.getAsInt());
            news.add(o("title", k.name() + " 仅售¥" + Store.yuan(Store.priceOf(k)), "link", Store.skuLink(k.skuId)));
            tofu.add(o("id", String.valueOf(k.skuId), "link", Store.skuLink(k.skuId), "image", o("url", s.skuImage(k), "width", 375, "height", 200)));
        }
        out.add(o("id", 24, "type", "hide_news", "comment", "快报", "list", news));
        out.add(o("id", 25, "type", "c-tofu", "comment", "豆腐块", "layout", "2-2", "width", 750, "height", 400, "list", tofu));
    }

    /** Second home page: ads, c-swiper layout "2", c-img-hor, c-img, ads_activity, rec_pin_activites. */
    private void moreImageModules(Req r, JsonArray out) {
        JsonObject home = s.seed.getAsJsonObject("home");
        JsonArray ads = new JsonArray();
        for (JsonElement b : home.getAsJsonArray("banners")) {
            JsonObject x = b.getAsJsonObject();
            ads.add(o("link", x.get("link"), "image", o("url", s.url(x.get("image").getAsString()), "width", 750, "height", 300)));
        }
        out.add(o("id", 26, "type", "ads", "comment", "广告", "width", 750, "height", 300, "list", ads));
        // The sections' products as pictures linking to their detail: tiled (first section), in a row (second).
        JsonArray sections = home.getAsJsonArray("sections");
        JsonArray[] pics = {new JsonArray(), new JsonArray()};
        for (int i = 0; i < 2; i++) {
            for (JsonElement id : sections.get(i).getAsJsonObject().getAsJsonArray("skuIds")) {
                Sku k = s.sku(id.getAsInt());
                pics[i].add(o("link", Store.skuLink(k.skuId), "image", o("url", s.skuImage(k), "width", 180, "height", 180)));
            }
        }
        out.add(o("id", 27, "type", "c-swiper", "comment", sections.get(0).getAsJsonObject().get("title"), "layout", "2",
                "width", 750, "height", 180, "list", pics[0]));
        out.add(o("id", 28, "type", "c-img-hor", "comment", sections.get(1).getAsJsonObject().get("title"),
                "width", 180, "height", 180, "list", pics[1]));
        // One picture a section, opening the category of its first product (as its "more" does).
        JsonArray headers = new JsonArray();
        for (JsonElement se : sections) {
            JsonObject sec = se.getAsJsonObject();
            headers.add(o("link", categoryLink(s.sku(sec.getAsJsonArray("skuIds").get(0).getAsInt()).categoryId / 10),
                    "image", o("url", s.url("/static/section" + sec.get("id").getAsInt() + ".png"), "width", 750, "height", 80)));
        }
        out.add(o("id", 29, "type", "c-img", "comment", "专区", "list", headers));
        // The first section's products at today's price until the end of the day.
        JsonArray deals = new JsonArray();
        for (JsonElement id : sections.get(0).getAsJsonObject().getAsJsonArray("skuIds")) {
            Sku k = s.sku(id.getAsInt());
            deals.add(o("image", o("url", s.skuImage(k)), "jump_url", Store.skuLink(k.skuId),
                    "label", k.name(), "price", Store.priceOf(k), "time_text", "距结束", "expired_time", (s.now() / Store.DAY + 1) * Store.DAY));
        }
        out.add(o("id", 30, "type", "ads_activity", "comment", "限时特价", "list", deals));
        // The group buys running now; a tap opens the group-buy detail.
        JsonArray pins = new JsonArray();
        for (JsonObject a : running(1)) {
            Sku k = pinSku(a);
            pins.add(o("pin_activities_id", a.get("id"), "couple_title", a.get("title"), "couple_price", a.get("couplePrice"),
                    "market_price", k.marketPrice, "sku_pic", s.skuImage(k), "sub_title", a.get("countLimit").getAsInt() + "人成团",
                    "merchant_type", s.merchant(k.merchantId).get("merchantType"), "can_bought", k.stock > 0));
        }
        out.add(o("id", 31, "type", "rec_pin_activites", "comment", "精选推荐", "list", pins));
    }

    /** Second home page: c-flex-seckill, c-flex-seckill1, c-product-seckill, with countdowns from the clock. */
    private void moreSeckillModules(Req r, JsonArray out) {
        // Two-hour sessions from the top of the hour: this one runs 1-2 hours more, the next starts when it ends.
        long now = s.now(), start = now - now % 3600, end = start + 2 * 3600;
        // Each module is one shop's sale: its n best sellers in stock, at their prices for this user; its link opens the shop.
        JsonArray shops = s.seed.getAsJsonArray("merchants");
        java.util.function.IntUnaryOperator shop = i -> shops.get(i).getAsJsonObject().get("id").getAsInt();
        java.util.function.BiFunction<Integer, Integer, JsonArray> top = (i, n) -> {
            JsonArray a = new JsonArray();
            ranked(k -> k.merchantId == shop.applyAsInt(i) && k.stock > 0).stream().limit(n).forEach(k -> a.add(s.item(k, r.user)));
            return a;
        };
        Sku best = ranked(k -> k.stock > 0).get(0);
        // Half-width tiles: the session's countdown with two products, then the best seller's picture opening it.
        out.add(o("id", 32, "type", "c-flex-seckill", "comment", "限时秒杀", "list", arr(List.of(
                o("type", "c-small-seckill", "source_id", String.valueOf(start), "link", Store.merchantLink(shop.applyAsInt(0)), "price_lable", "秒杀价",
                        "seckill_start_time", start, "seckill_end_time", end, "time_bg_color", "#F21833", "time_text_color", "#FFFFFF",
                        "background", o("url", s.url("/static/seckill_bg.png")), "list", top.apply(0, 2)),
                o("type", "c-img", "list", arr(List.of(o("image", o("url", s.skuImage(best)), "link", Store.skuLink(best.skuId)))))))));
        out.add(o("id", 33, "type", "c-flex-seckill1", "comment", "清仓倒计时", "list", arr(List.of(
                o("type", "c-small-seckill1", "source_id", String.valueOf(start), "link", Store.merchantLink(shop.applyAsInt(1)),
                        "seckill_start_time", start, "seckill_end_time", end, "time_bg_color", "#F21833",
                        "background", o("url", s.url("/static/sale_countdown.png"), "width", 750, "height", 400), "list", top.apply(1, 4))))));
        // The next session: the countdown runs to its start; each product opens its own page, the header the shop.
        out.add(o("id", 34, "type", "c-product-seckill", "comment", "下场秒杀", "seckill_start_time", end, "seckill_end_time", end + 2 * 3600,
                "border_color", "#F21833", "header", o("link", Store.merchantLink(shop.applyAsInt(2)),
                        "image", o("url", s.url("/static/seckill_head.png"), "width", 750, "height", 120)), "list", top.apply(2, 3)));
    }

    /** Second home page: c-product-col1, c-product-col3, c-product-slider. */
    private void moreProductModules(Req r, JsonArray out) {
        // One module a kind, each with the best sellers in stock of one top category (in seed order).
        String[] kinds = {"c-product-col1", "c-product-col3", "c-product-slider"};
        JsonArray cats = s.seed.getAsJsonArray("categories");
        for (int i = 0; i < kinds.length; i++) {
            int cid = cats.get(i % cats.size()).getAsJsonObject().get("id").getAsInt();
            JsonArray list = new JsonArray();
            ranked(k -> inCategory(k, cid) && k.stock > 0).stream().limit(3).forEach(k -> list.add(s.item(k, r.user)));
            JsonObject m = o("id", 41 + i, "type", kinds[i], "comment", ownCategoryName(cid) + "热卖", "list", list);
            if ("c-product-slider".equals(kinds[i])) { // the slider reads a background and a "more" icon with its link
                m.add("background", o("url", s.url("/static/slider" + cid + ".png")));
                m.add("more", o("image", o("url", s.url("/static/more.png")), "link", categoryLink(cid)));
            }
            out.add(m);
        }
    }

    // ================================================================== accounts

    /** The request's mobile; none sent by a logged-in user means the account's own phone (change password, change phone). */
    private static String mobileOrOwn(Req r) {
        return !r.has("mobile") && r.user != null ? r.user.mobile : r.str("mobile");
    }

    private void accounts() {
        on(r -> s.issueCode(mobileOrOwn(r), r.num("type", 5)), "/common/getverifycode");
        on(r -> {
            s.checkCode(mobileOrOwn(r), r.str("verifyCode"), false);
            return o("authSid", "sid-" + mobileOrOwn(r) + "-" + r.str("verifyCode"));
        }, "/common/checkverifycode");
        on(r -> {
            String mobile = r.str("mobile");
            Store.checkMobile(mobile);
            if (s.userByMobile(mobile) != null) throw new ApiError(Store.USER_EXISTS, "该手机号已注册，请直接登录");
            if (r.str("password").length() < 6) throw new ApiError(9510006, "密码至少6位");
            s.checkCode(mobile, r.str("verifyCode"), true);
            return s.loginReply(s.register(mobile, r.str("password")), r);
        }, "/user/register");
        on(r -> {
            int type = r.num("type", 1);
            String mobile = r.str("mobile");
            if (type == 1) {
                Store.checkMobile(mobile);
                User u = s.userByMobile(mobile);
                if (u == null) throw new ApiError(Store.NO_USER, "该手机号未注册");
                if (u.password == null || !u.password.equals(r.str("password"))) throw new ApiError(Store.BAD_PASSWORD, "手机号或密码错误");
                return s.loginReply(u, r);
            }
            if (type == 5) {
                Store.checkMobile(mobile);
                s.checkCode(mobile, r.str("verifyCode"), true);
                User u = s.userByMobile(mobile);
                return s.loginReply(u != null ? u : s.register(mobile, null), r);
            }
            throw new ApiError(Store.NO_SERVICE, "该登录方式暂不可用，请使用手机号登录");
        }, "/user/login");
        on(r -> {
            if (r.token != null) s.sessions.remove(r.token);
            r.setCookies.put("token", "");
            return ok();
        }, "/user/logout");
        on(r -> {
            User u = r.login();
            int toPay = 0, toReceive = 0, toComment = 0, toDeliver = 0, saved = 0;
            for (Order o : s.ordersOf(u, x -> true)) {
                if (s.orderMatches(o, 1)) toPay++;
                if (s.orderMatches(o, 2)) toReceive++;
                if (s.orderMatches(o, 3)) toComment++;
                if (s.orderMatches(o, 4)) toDeliver++;
                if (o.payTime > 0) saved += o.discount;
            }
            long refunding = s.refunds.values().stream().filter(x -> x.userId == u.id && "APPLIED".equals(x.state)).count();
            long coupons = u.coupons.stream().filter(c -> "UNUSED".equals(s.couponState(c))).count();
            return o("userinfo", s.userJson(u), "totalSavedMoney", saved, "couponCnt", coupons,
                    "transactionOrderCnt", s.ordersOf(u, x -> true).size(), "lotteryOrderCnt", 0, "pinOrderCnt", 0,
                    "favoritesProductCnt", u.likedSkus.size(), "favoritesMerchantCnt", u.likedMerchants.size(),
                    "toPayNum", toPay, "toReceiptNum", toReceive, "toRefundNum", refunding, "toCommentNum", toComment,
                    "to_delivery_num", toDeliver, "total_assignment_num", 0, "activities", new JsonArray(), "is_member", false);
        }, "/user/usercenter");
        on(r -> {
            User u = r.login();
            if (r.params.containsKey("username")) {
                String name = r.str("username");
                if (name.isEmpty() || name.length() > 20) throw new ApiError(9510007, "昵称需为1-20个字符");
                u.username = name;
            }
            if (r.has("avatar")) u.avatar = r.str("avatar");
            if (r.has("birthday")) u.birthday = r.str("birthday");
            if (r.has("sex")) u.sex = r.num("sex", 0);
            return s.userJson(u);
        }, "/user/updateuser");
        on(r -> {
            // Change (or bind) the account's phone: the code must have been sent to the new number.
            User u = r.login();
            String mobile = r.str("mobile");
            Store.checkMobile(mobile);
            User other = s.userByMobile(mobile);
            if (other != null && other != u) throw new ApiError(Store.USER_EXISTS, "该手机号已绑定其他账号");
            s.checkCode(mobile, r.str("verifyCode"), true);
            u.mobile = mobile;
            JsonObject out = s.userJson(u);
            out.addProperty("res", true);
            out.addProperty("needMerge", false);
            return out;
        }, "/user/changemobile", "/user/bindmobile");
        on(r -> {
            int type = r.num("type", 1);
            if (type == 2) {
                User u = r.login();
                if (u.password != null && !u.password.equals(r.str("oldPassword"))) throw new ApiError(Store.BAD_PASSWORD, "原密码错误");
                if (r.str("newPassword").length() < 6) throw new ApiError(9510006, "密码至少6位");
                u.password = r.str("newPassword");
                return s.userJson(u);
            }
            String mobile = r.str("mobile");
            if (type == 3 && mobile.isEmpty() && r.user != null) mobile = r.user.mobile;
            Store.checkMobile(mobile);
            User u = s.userByMobile(mobile);
            if (u == null) throw new ApiError(Store.NO_USER, "该手机号未注册");
            String pwd = r.has("password") ? r.str("password") : r.str("newPassword");
            if (pwd.length() < 6) throw new ApiError(9510006, "密码至少6位");
            s.checkCode(mobile, r.str("verifyCode"), true);
            u.password = pwd;
            return s.loginReply(u, r);
        }, "/user/resetpwd");
        on(r -> { r.login(); throw new ApiError(Store.NO_SERVICE, "第三方账号授权不可用"); },
                "/user/bindwechat", "/user/bindalipay", "/user/empowerpaymentaccount");
    }

    // ================================================================== catalogue

    private boolean matches(Sku k, String q) {
        String cat = categoryName(k.categoryId);
        String m = s.merchant(k.merchantId).get("name").getAsString();
        for (String word : q.trim().split("\\s+")) {
            if (!(k.name() + k.description + cat + m).contains(word)) return false;
        }
        return true;
    }

    private String categoryName(int id) {
        for (JsonElement c : s.seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (cat.get("id").getAsInt() == id) return cat.get("name").getAsString();
            for (JsonElement sc : cat.getAsJsonArray("subCategories")) {
                if (sc.getAsJsonObject().get("id").getAsInt() == id) return cat.get("name").getAsString() + sc.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private boolean inPeriod(Store.Batch b, long now, int period) {
        if (b == null) return false;
        long days = (b.expiredDate - now) / Store.DAY;
        switch (period) {
            case 1: return days <= 31;
            case 2: return days > 31 && days <= 92;
            case 3: return days > 92 && days <= 153;
            default: return days > 153;
        }
    }

    /** The name of a category (own name only, as the app matches it back by name). */
    private String ownCategoryName(int id) {
        for (JsonElement c : s.seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (cat.get("id").getAsInt() == id) return cat.get("name").getAsString();
            for (JsonElement sc : cat.getAsJsonArray("subCategories")) {
                if (sc.getAsJsonObject().get("id").getAsInt() == id) return sc.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    private String topCategoryName(int id) {
        return ownCategoryName(id / 10 == 0 ? id : id / 10);
    }

    private String categoryLink(int id) {
        return "haoshiqi://com.welnelin/category?categoryId=" + id + "&categoryName=" + ownCategoryName(id);
    }

    /** A category given by id or by name (top or sub category); 0 when absent or unknown. */
    private int categoryParam(Req r) {
        String v = r.has("category") ? r.str("category") : r.str("categoryId");
        if (v.isEmpty()) return 0;
        if (v.matches("\\d+")) return Integer.parseInt(v);
        for (JsonElement c : s.seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (cat.get("name").getAsString().equals(v)) return cat.get("id").getAsInt();
            for (JsonElement sc : cat.getAsJsonArray("subCategories")) {
                if (sc.getAsJsonObject().get("name").getAsString().equals(v)) return sc.getAsJsonObject().get("id").getAsInt();
            }
        }
        return -1;
    }

    private boolean inCategory(Sku k, int categoryId) {
        if (k.categoryId == categoryId || k.categoryId / 10 == categoryId) return true;
        // a third-level category (the children of a sub-category) lists its products
        for (JsonElement c : s.seed.getAsJsonArray("categories")) {
            for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("subCategories")) {
                for (JsonElement tc : sc.getAsJsonObject().getAsJsonArray("children")) {
                    if (tc.getAsJsonObject().get("id").getAsInt() == categoryId) {
                        return tc.getAsJsonObject().getAsJsonArray("productIds").contains(new JsonPrimitive(k.productId));
                    }
                }
            }
        }
        return false;
    }

    private Sku skuParam(Req r) {
        // the group-buy detail's chooser sends the activity id as skuId too: type 2 goes by bizId
        if (r.has("skuId") && !"null".equals(r.str("skuId")) && r.num("type", 1) != 2) return s.sku(r.num("skuId", 0));
        if (r.has("bizId") && !"null".equals(r.str("bizId"))) {
            // The detail screen (ProductInfoViewModel.getSkuinfodata) sends only bizId + type: type 1
            // (or none) = a plain SKU whose bizId is its skuId; type 2 = a group-buy activity id.
            if (r.num("type", 1) == 2) return pinSku(openActivity(r.num("bizId", 0)));
            return s.sku(r.num("bizId", 0));
        }
        if (r.has("productId")) {
            int pid = r.num("productId", 0);
            return s.skus.values().stream().filter(k -> k.productId == pid).findFirst()
                    .orElseThrow(() -> new ApiError(Store.NOT_FOUND, "商品不存在或已下架"));
        }
        throw new ApiError(400, "缺少参数: skuId");
    }

    private void viewed(Req r, Sku k) {
        if (r.user != null) {
            r.user.history.remove(k.skuId);
            r.user.history.put(k.skuId, s.now());
        }
    }

    private void catalogue() {
        on(r -> {
            JsonArray list = new JsonArray();
            for (JsonElement c : s.seed.getAsJsonArray("categories")) {
                JsonObject cat = c.getAsJsonObject().deepCopy();
                cat.addProperty("thumbnail", s.url(cat.get("thumbnail").getAsString()));
                cat.addProperty("largePic", cat.get("thumbnail").getAsString());
                cat.addProperty("link", categoryLink(cat.get("id").getAsInt()));
                cat.addProperty("parentId", 0);
                cat.add("children", cat.get("subCategories"));
                cat.add("ad", o("id", String.valueOf(cat.get("id").getAsInt()), "link", categoryLink(cat.get("id").getAsInt()),
                        "image", o("url", s.url("/static/cat_ad" + cat.get("id").getAsInt() + ".png"), "width", 540, "height", 180)));
                for (JsonElement sc : cat.getAsJsonArray("subCategories")) {
                    JsonObject sub = sc.getAsJsonObject();
                    sub.addProperty("parentId", cat.get("id").getAsInt());
                    sub.addProperty("thumbnail", s.url(sub.get("thumbnail").getAsString()));
                    sub.addProperty("largePic", sub.get("thumbnail").getAsString());
                    sub.addProperty("link", categoryLink(sub.get("id").getAsInt()));
                    // The third level (CategoryFragment's grid under each sub-category): a tap searches it.
                    for (JsonElement tc : sub.getAsJsonArray("children")) {
                        tc.getAsJsonObject().addProperty("parentId", sub.get("id").getAsInt());
                        tc.getAsJsonObject().addProperty("thumbnail", s.url(tc.getAsJsonObject().get("thumbnail").getAsString()));
                    }
                }
                list.add(cat);
            }
            return o("list", list);
        }, "/category/categorylist", "/category/categorylist_v1");
        on(r -> {
            String q = r.str("q");
            int category = categoryParam(r);
            String sort = r.str("sort");
            boolean desc = r.num("sortType", 1) == 1;
            // price: PriceOption.getServerFormat, "start,end" or "start" (no upper bound), in fen.
            String[] price = r.str("price").split(",");
            int lo = price[0].trim().matches("\\d+") ? Integer.parseInt(price[0].trim()) : 0;
            int hi = price.length > 1 && price[1].trim().matches("\\d+") ? Integer.parseInt(price[1].trim()) : 0;
            List<Sku> list = ranked(k -> (q.isEmpty() || matches(k, q)) && (category == 0 || inCategory(k, category))
                    && Store.priceOf(k) >= lo && (hi <= 0 || Store.priceOf(k) <= hi));
            if ("price".equals(sort)) list.sort(Comparator.comparingInt((Sku k) -> desc ? -Store.priceOf(k) : Store.priceOf(k)));
            if ("discount".equals(sort)) list.sort(Comparator.comparingDouble((Sku k) -> (desc ? -1 : 1) * (k.marketPrice - Store.priceOf(k)) / (double) k.marketPrice));
            return items(list, r, 20);
        }, "/product/itemssearch");
        on(r -> {
            // The search result screen (TypeListFragment in GroupSearchResultActivity, the category
            // pages) reads GroupBuyModel from this path: every product matching q / category (name) /
            // frontCategoryId, sort price|discount with sortType 1 = descending, expiryDate 1 = up to
            // a month left, 2 = 2-3 months, 3 = 4-5 months, 4 = 6 months or more.
            String q = r.str("q");
            int category = r.has("frontCategoryId") ? r.num("frontCategoryId", 0) : categoryParam(r);
            String sort = r.str("sort");
            boolean desc = r.num("sortType", 1) == 1;
            int period = r.num("expiryDate", 0);
            long now = s.now();
            List<Sku> list = ranked(k -> (q.isEmpty() || matches(k, q)) && (category == 0 || inCategory(k, category))
                    && (period == 0 || inPeriod(Store.currentBatch(k), now, period)));
            if ("price".equals(sort)) list.sort(Comparator.comparingInt((Sku k) -> desc ? -Store.priceOf(k) : Store.priceOf(k)));
            if ("discount".equals(sort)) list.sort(Comparator.comparingDouble((Sku k) -> (desc ? -1 : 1) * (k.marketPrice - Store.priceOf(k)) / (double) k.marketPrice));
            JsonObject page = Store.page(list, r, 20, k -> groupItem(k, r.user));
            // Related words: the categories of the matches (tapped, they filter by that category).
            LinkedHashMap<String, Boolean> words = new LinkedHashMap<>();
            for (Sku k : list) words.put(topCategoryName(k.categoryId), true);
            words.remove("");
            JsonArray related = new JsonArray();
            for (String w : words.keySet()) related.add(w);
            page.add("category", related);
            page.addProperty("searchHasExpiryDate", 0);
            return page;
        }, "/market/pinactivitiessearch");
        on(r -> {
            Sku k = skuParam(r);
            viewed(r, k);
            JsonObject d = s.item(k, r.user);
            JsonObject ad = s.attrData(k);
            JsonObject m = s.merchant(k.merchantId);
            List<JsonObject> cs = s.commentsOf(k.skuId);
            JsonArray batches = new JsonArray();
            for (Store.Batch b : k.batches) {
                batches.add(o("batch", b.batch, "skuId", k.skuId, "price", b.price, "expired_date", b.expiredDate,
                        "seller_time", b.expiredDate - 7 * Store.DAY, "lowest_price", b.price));
            }
            JsonArray options = new JsonArray();
            JsonArray optItems = new JsonArray();
            for (Sku sib : s.siblings(k)) optItems.add(o("value", sib.attr, "skuId", sib.skuId));
            options.add(o("name", k.attrName, "list", optItems));
            JsonArray pics = new JsonArray();
            pics.add(s.skuImage(k));
            pics.add(s.url("/static/sku" + k.skuId + "_2.png"));
            for (Object[] kv : new Object[][]{{"description", k.description}, {"attrKeys", ad.get("keys")},
                    {"attrDatas", ad.get("datas")}, {"attr_keys", ad.get("keys")}, {"attr_data", ad.get("datas")},
                    {"attrs", arr(List.of(o("name", k.attrName, "value", k.attr)))}, {"attrOptions", options},
                    {"batchOptions", batches}, {"pics", pics}, {"merchantInfo", s.merchantJson(m, r.user)},
                    {"merchant_info", s.merchantJson(m, r.user)}, {"max_cart_nums", 99}, {"maxCartSkuCnt", 99},
                    {"remainderCartSkuCnt", 99 - (r.user == null ? 0 : r.user.cart.getOrDefault(k.skuId, 0))},
                    {"can_delivery", true}, {"all_stock", k.stock}, {"status", k.stock > 0 ? 1 : 2},
                    {"freightInfo", "满" + Store.yuan(s.seed.get("freeDeliveryFrom").getAsInt()) + "元包邮，不满收" + Store.yuan(s.seed.get("deliveryFee").getAsInt()) + "元运费"},
                    {"h5Link", s.url("/static/sku" + k.skuId + ".html")}, {"biz_type", 1}, {"biz_id", k.skuId},
                    {"source_type", 1}, {"price_type", 0} /* plain price: 1 is a new-user price, 2 a seckill */, {"no_reason_refund", true},
                    {"ugcBrief", commentBrief(cs)}, {"comment_list", commentBrief(cs)}, {"labels", k.labels},
                    {"share_info", share(k)}, {"shareInfo", share(k)}}) {
                d.add((String) kv[0], Store.j(kv[1]));
            }
            if (r.num("type", 1) == 2) pinDetail(r, d);
            return d;
        }, "/product/iteminfo", "/product/skudetail");
        on(r -> {
            Sku k = skuParam(r);
            return o("graphicDetail", "<html><body><h3>" + k.productName + "</h3><p>" + k.description + "</p><p>"
                    + k.attrName + "：" + k.attr + "</p><img src=\"" + s.skuImage(k) + "\"/></body></html>");
        }, "/product/productdetail");
        on(r -> {
            Sku k = s.sku(r.id("skuId"));
            int cityId = r.num("cityId", 0);
            boolean can = true;
            for (JsonElement p : s.seed.getAsJsonArray("noDeliveryProvinces")) if (cityId / 100 * 100 == p.getAsInt() || cityId / 10000 * 10000 == p.getAsInt()) can = false;
            return o("canDelivery", can && k.stock > 0, "freightInfo", can ? (k.stock > 0 ? "现货，付款后48小时内发货" : "暂时缺货") : "该地区暂不支持配送");
        }, "/product/checkdelivery");
        on(r -> {
            Sku k = skuParam(r);
            JsonObject ad = s.attrData(k);
            return o("id", k.skuId, "sku_id", k.skuId, "attr_keys", ad.get("keys"), "attr_data", ad.get("datas"),
                    "can_buy", k.stock > 0, "left_stock", k.stock, "price", Store.priceOf(k), "thumbnail", s.skuImage(k),
                    "biz_id", k.skuId, "restriction", 0, "max_cart_nums", 99, "max_cart_desc", "单次最多购买99件", "count", 1);
        }, "/user/getcanchoosesku");
        on(r -> {
            JsonObject m = s.merchant(r.id("merchantId"));
            return s.merchantJson(m, r.user);
        }, "/merchant/merchantinfo");
        on(r -> {
            int mid = r.id("merchantId");
            s.merchant(mid);
            // MerchantInfoFragment reads /merchant/coupleskulist as GroupBuyModel (coupleTitle, couplePrice, ...)
            if (r.path.endsWith("/coupleskulist")) return Store.page(ranked(k -> k.merchantId == mid), r, 10, k -> groupItem(k, r.user));
            return items(ranked(k -> k.merchantId == mid), r, 10);
        }, "/merchant/productlist", "/merchant/coupleskulist");
        on(r -> {
            // Recommendations: best sellers the user has not bought or viewed just now first.
            // selfrecommendlist is read as GroupBuyModel (GroupBuyGoodsModel items).
            User u = r.user;
            List<Sku> list = ranked(k -> true);
            if (u != null) list.sort(Comparator.comparingInt(k -> u.history.containsKey(k.skuId) ? 1 : 0));
            if (r.path.endsWith("/selfrecommendlist")) return Store.page(list, r, 10, k -> groupItem(k, u));
            return items(list, r, 10);
        }, "/product/recommendproducts", "/product/recommendlist", "/product/selfrecommendlist",
                "/common/personalrecommendlist", "/common/personalrecommendlist_v1",
                "/product/coupleskulist_v1", "/common/getdatasourceinfo", "/market/newskulist");
        on(r -> {
            Sku k = skuParam(r);
            // SimilarityListModel: skuInfo and list in the GroupBuyGoodsModel shape.
            JsonObject page = Store.page(ranked(x -> x.skuId != k.skuId && x.categoryId / 10 == k.categoryId / 10), r, 20,
                    x -> groupItem(x, r.user));
            page.add("skuInfo", groupItem(k, r.user));
            return page;
        }, "/product/similarityitemlist");
        on(r -> {
            // Viewed products: the ids the app keeps (browseRecords) or, else, the server's own list.
            List<Integer> ids = new ArrayList<>();
            // the app keeps each record as "productId:bizId:bizType" (HistoryHandler; bizId = skuId for type 1)
            if (r.has("browseRecords")) ids.addAll(ids(r.str("browseRecords").replaceAll("(^|,)\\d+:(\\d+):\\d+", "$1$2")));
            else if (r.user != null) {
                ids.addAll(r.user.history.keySet());
                java.util.Collections.reverse(ids);
            }
            List<Sku> list = ids.stream().map(s.skus::get).filter(x -> x != null).collect(Collectors.toList());
            return items(list, r, 50);
        }, "/product/newbrowseskulist", "/product/browseskulist");
    }

    private JsonObject commentBrief(List<JsonObject> cs) {
        long good = cs.stream().filter(c -> c.get("score").getAsInt() >= 4).count();
        JsonArray list = new JsonArray();
        for (int i = cs.size() - 1; i >= 0 && list.size() < 2; i--) list.add(cs.get(i));
        return o("list", list, "totalCnt", cs.size(), "favorable_rate", cs.isEmpty() ? "100%" : (good * 100 / cs.size()) + "%");
    }

    private JsonObject share(Sku k) {
        JsonObject msg = o("title", k.name(), "desc", k.description, "link", s.url("/static/sku" + k.skuId + ".html"), "imgUrl", s.skuImage(k));
        return o("firendsZone", msg, "wechat", msg, "mobileQQ", msg, "imgUrl", s.skuImage(k),
                "link", s.url("/static/sku" + k.skuId + ".html"), "title", k.name(), "target", "all", "version", "1");
    }

    // ================================================================== cart

    private JsonObject cartItem(User u, Sku k, int amount) {
        JsonObject it = s.item(k, u);
        it.addProperty("id", k.skuId);
        it.addProperty("amount", amount);
        it.addProperty("unit_price", Store.priceOf(k));
        it.addProperty("total_price", Store.priceOf(k) * amount);
        it.add("attrs_desc", arr(List.of(k.attr)));
        it.addProperty("active", k.stock > 0);
        it.addProperty("isSelected", k.stock > 0);
        it.addProperty("outOfStock", k.stock < amount);
        it.addProperty("reminder_text", k.stock <= 0 ? "已售罄" : (k.stock < amount ? "库存仅剩" + k.stock + "件" : ""));
        it.addProperty("max_cart_nums", 99);
        it.addProperty("max_cart_desc", "单次最多购买99件");
        it.addProperty("user_id", u.id);
        return it;
    }

    private int cartCount(User u) {
        return u.cart.values().stream().mapToInt(Integer::intValue).sum();
    }

    /** The cart by shop, in the ShopCarList (v1) and ShopCartFormat (old) shapes at once. */
    private JsonObject cartJson(User u, boolean v1) {
        Map<Integer, List<Map.Entry<Integer, Integer>>> byMerchant = new LinkedHashMap<>();
        JsonArray invalid = new JsonArray();
        for (Map.Entry<Integer, Integer> e : u.cart.entrySet()) {
            Sku k = s.sku(e.getKey());
            if (k.stock <= 0) {
                JsonObject it = cartItem(u, k, e.getValue());
                if (!v1) it.add("attrs", arr(List.of(o("name", k.attrName, "value", k.attr))));
                invalid.add(it);
            } else {
                byMerchant.computeIfAbsent(k.merchantId, x -> new ArrayList<>()).add(e);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, List<Map.Entry<Integer, Integer>>> me : byMerchant.entrySet()) {
            JsonObject m = s.merchant(me.getKey());
            JsonArray skuList = new JsonArray();
            int total = 0, amount = 0;
            for (Map.Entry<Integer, Integer> e : me.getValue()) {
                Sku k = s.sku(e.getKey());
                JsonObject it = cartItem(u, k, e.getValue());
                if (v1) it.add("attrs", arr(List.of(k.attr)));
                else it.add("attrs", arr(List.of(o("name", k.attrName, "value", k.attr))));
                skuList.add(it);
                total += Store.priceOf(k) * e.getValue();
                amount += e.getValue();
            }
            int fee = s.deliveryFee(total);
            JsonObject merchant = o("id", me.getKey(), "merchantId", me.getKey(), "merchant_id", me.getKey(),
                    "merchant_icon", s.url(m.get("logo").getAsString()), "merchant_url", Store.merchantLink(me.getKey()),
                    "can_use_coupon", s.couponTemplates.values().stream().anyMatch(t -> t.get("merchantId").getAsInt() == me.getKey()),
                    "merchantName", m.get("name"), "merchant_name", m.get("name"), "name", m.get("name"),
                    "logo", s.url(m.get("logo").getAsString()), "schema", Store.merchantLink(me.getKey()),
                    "link", Store.merchantLink(me.getKey()), "totalPrice", total, "totalAmount", amount,
                    "needPayPrice", total + fee, "deliveryPrice", fee, "freeDeliveryPrice", s.seed.get("freeDeliveryFrom").getAsInt(),
                    "isFreeDelivery", fee == 0 ? 1 : 0, "skuList", skuList,
                    "activity_list", activityList(skuList));
            list.add(merchant);
        }
        int single = u.cart.size();
        return o("list", list, "invalid_sku_list", invalid, "invalidList", invalid, "single_sku_cnt", single,
                "total_sku_cnt", cartCount(u), "singleSkuCnt", single, "totalSkuCnt", cartCount(u),
                "totalCartSkuCnt", cartCount(u), "expiredTime", s.now() + 3600, "cart_jump_url", "");
    }

    private void setCart(User u, Sku k, int amount) {
        if (amount <= 0) {
            u.cart.remove(k.skuId);
            return;
        }
        if (k.stock <= 0) throw new ApiError(Store.NO_STOCK, "商品已售罄");
        if (amount > k.stock) throw new ApiError(Store.NO_STOCK, "库存不足，仅剩" + k.stock + "件");
        if (amount > 99) throw new ApiError(Store.NO_STOCK, "单次最多购买99件");
        u.cart.put(k.skuId, amount);
    }

    private void removeFromCart(User u, Req r) {
        List<Integer> gone = new ArrayList<>();
        if (r.has("skuIds")) gone.addAll(ids(r.str("skuIds")));
        for (JsonElement e : jsonArray(r, "skusInfo")) gone.add(intOf(e.getAsJsonObject(), "skuId", 0));
        if (gone.isEmpty()) throw new ApiError(400, "请选择要删除的商品");
        for (Integer id : gone) u.cart.remove(id);
    }

    /** A full-reduce activity of the seed, by id, or the error of an unknown one. */
    private JsonObject fullReduceActivity(int id) {
        for (JsonElement e : s.seed.getAsJsonArray("fullReduceActivities")) {
            if (e.getAsJsonObject().get("activityId").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new ApiError(Store.NOT_FOUND, "活动不存在");
    }

    /** A full-reduce activity's state for this total (fen) of its SKUs: the cart's hint and its 去凑单 (1) / 再逛逛 (2) link. */
    private JsonObject fullReduce(JsonObject a, int total) {
        int id = a.get("activityId").getAsInt(), threshold = a.get("threshold").getAsInt(), reduce = a.get("reduce").getAsInt();
        boolean met = total >= threshold;
        String desc = met ? "已满" + Store.yuan(threshold) + "元，已减" + Store.yuan(reduce) + "元"
                : "满" + Store.yuan(threshold) + "元减" + Store.yuan(reduce) + "元，还差" + Store.yuan(threshold - total) + "元";
        return o("activity_id", id, "activity_type", a.get("activityType"), "activity_tag", a.get("tag"), "activity_desc", desc,
                "link", "haoshiqi://com.welnelin/full-reduction?id=" + id + "&merchantId=" + a.get("merchantId").getAsInt(),
                "link_type", met ? 2 : 1, "linktype", met ? 2 : 1);
    }

    /** A shop's cart lines grouped by full-reduce activity (worked out on the lines' totals), the others under activity 0. */
    private JsonArray activityList(JsonArray skuList) {
        JsonArray out = new JsonArray();
        JsonArray rest = skuList.deepCopy();
        for (JsonElement e : s.seed.getAsJsonArray("fullReduceActivities")) {
            List<Integer> ids = ids(e.getAsJsonObject().get("skuIds").toString());
            JsonArray in = new JsonArray();
            int total = 0;
            for (JsonElement it : skuList) {
                if (!ids.contains(it.getAsJsonObject().get("sku_id").getAsInt())) continue;
                in.add(it);
                rest.remove(it);
                total += it.getAsJsonObject().get("total_price").getAsInt();
            }
            if (in.size() == 0) continue;
            JsonObject act = fullReduce(e.getAsJsonObject(), total);
            act.add("sku_list", in);
            out.add(act);
        }
        if (rest.size() > 0) out.add(o("activity_id", 0, "activity_type", 0, "activity_desc", "", "sku_list", rest));
        return out;
    }

    private void cart() {
        on(r -> cartJson(r.login(), false), "/user/getusercart");
        on(r -> cartJson(r.login(), true), "/user/getusercartv1", "/user/getusercartnum");
        on(r -> {
            User u = r.login();
            Sku k = s.sku(r.id("skuId"));
            int amount = r.num("amount", 1);
            int have = u.cart.getOrDefault(k.skuId, 0);
            int type = r.num("type", 1);
            if (r.path.endsWith("v1")) setCart(u, k, type == 2 ? amount : have + amount); // v1: type 2 sends the new total
            else setCart(u, k, type == 2 ? have - amount : have + amount);                // old: 1 plus, 2 reduce
            JsonObject out = ok();
            out.addProperty("needFreshCart", false);
            out.addProperty("expiredTime", s.now() + 3600);
            out.addProperty("cartCount", cartCount(u));
            return out;
        }, "/user/addskutocart", "/user/addskutocartv1");
        on(r -> {
            User u = r.login();
            removeFromCart(u, r);
            return ok();
        }, "/user/deletecartsku", "/user/deletecartskuv1", "/cart/delete");
        on(r -> {
            User u = r.login();
            if (u.cart.isEmpty()) throw new ApiError(Store.EMPTY_CART, "购物车已经是空的");
            u.cart.clear();
            return ok();
        }, "/user/clearcart");
        on(r -> {
            User u = r.login();
            int before = u.cart.size();
            u.cart.keySet().removeIf(id -> s.sku(id).stock <= 0);
            JsonObject out = ok();
            out.addProperty("count", before - u.cart.size());
            return out;
        }, "/user/clearinvalidcartskus", "/user/removeinvalidcartsku", "/cart/invalid");
        on(r -> {
            // Change a cart line to another SKU of the same product (and/or another amount).
            // SkuItemViewHolder reads type: "change" = the line now holds the new SKU in place,
            // "delete" = the new SKU already had its own line, which takes the amount, so this
            // line is gone.
            User u = r.login();
            Sku old = s.sku(r.id("skuId"));
            Sku now = s.sku(r.has("newSkuId") ? r.num("newSkuId", 0) : old.skuId);
            if (now.productId != old.productId) throw new ApiError(400, "只能换成同一商品的其他规格");
            Integer had = u.cart.get(old.skuId);
            if (had == null) throw new ApiError(Store.NOT_FOUND, "购物车中没有该商品");
            int amount = r.num("amount", had);
            boolean merged = now.skuId != old.skuId && u.cart.containsKey(now.skuId);
            if (merged) {
                setCart(u, now, u.cart.get(now.skuId) + amount);
                u.cart.remove(old.skuId);
            } else {
                if (amount <= 0) throw new ApiError(400, "购买数量至少为1件");
                if (now.stock <= 0 || amount > now.stock || amount > 99) setCart(u, now, amount); // throws the stock/limit error
                LinkedHashMap<Integer, Integer> kept = new LinkedHashMap<>();
                for (Map.Entry<Integer, Integer> e : u.cart.entrySet()) {
                    if (e.getKey() == old.skuId) kept.put(now.skuId, amount);
                    else kept.put(e.getKey(), e.getValue());
                }
                u.cart.clear();
                u.cart.putAll(kept);
            }
            JsonObject out = ok();
            out.addProperty("type", merged ? "delete" : "change");
            out.add("item", cartItem(u, now, u.cart.getOrDefault(now.skuId, 0)));
            return out;
        }, "/user/editcartsku");
        on(r -> {
            User u = r.login();
            Sku k = s.sku(r.id("skuId"));
            int amount = r.num("amount", 1);
            boolean ok = k.stock >= amount && amount > 0;
            return o("res", ok ? "ok" : (k.stock <= 0 ? "商品已售罄" : "库存不足"), "invalid", !ok);
        }, "/user/checkusercart");
        on(r -> {
            User u = r.login();
            JsonArray items = jsonArray(r, "skusInfo");
            if (items.size() == 0) throw new ApiError(400, "请选择商品");
            for (JsonElement e : items) {
                int id = intOf(e.getAsJsonObject(), "skuId", 0);
                s.sku(id);
                u.likedSkus.add(id);
                u.cart.remove(id);
            }
            return ok();
        }, "/user/likeproductfromcart");
        on(r -> {
            // The full-reduce activities of the cart's SKUs (skuIds), each worked out on the selected
            // SKUs' amounts (selectedParams: [{merchantId, skuInfos: [{skuId, amount, price}]}]).
            List<Integer> inCart = ids(r.str("skuIds"));
            Map<Integer, Integer> selected = new LinkedHashMap<>();
            for (JsonElement m : jsonArray(r, "selectedParams")) {
                for (JsonElement e : m.getAsJsonObject().getAsJsonArray("skuInfos")) {
                    selected.put(intOf(e.getAsJsonObject(), "skuId", 0), intOf(e.getAsJsonObject(), "amount", 0));
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("fullReduceActivities")) {
                List<Integer> ids = ids(e.getAsJsonObject().get("skuIds").toString());
                if (ids.stream().noneMatch(inCart::contains)) continue;
                list.add(fullReduce(e.getAsJsonObject(), ids.stream().filter(selected::containsKey)
                        .mapToInt(id -> Store.priceOf(s.sku(id)) * selected.get(id)).sum()));
            }
            return o("list", list);
        }, "/activity/selectedskusfullreduce");
        on(r -> {
            // FullReduceActivity: the products of one full-reduce activity, a page at a time.
            JsonObject a = fullReduceActivity(r.id("activityId"));
            List<Sku> skus = ids(a.get("skuIds").toString()).stream().map(s::sku).collect(Collectors.toList());
            JsonObject page = Store.page(skus, r, 20, k -> {
                JsonObject it = s.item(k, r.user);
                it.add("tags", new JsonArray());
                it.add("expired_date_text_one", it.get("expired_date_text")); // the row shows this one label
                return it;
            });
            page.add("activity_detail", o("activity_id", a.get("activityId"), "activity_desc",
                    "以下商品满" + Store.yuan(a.get("threshold").getAsInt()) + "元减" + Store.yuan(a.get("reduce").getAsInt()) + "元"));
            return page;
        }, "/product/collectbillsfullreducelist");
    }

    // ================================================================== orders

    /** sku -> amount of a skusInfo parameter ([{skuId, amount, price}], skuId as number or text). */
    private LinkedHashMap<Integer, Integer> skusInfo(Req r) {
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        for (JsonElement e : jsonArray(r, "skusInfo")) {
            JsonObject x = e.getAsJsonObject();
            int id = intOf(x, "skuId", intOf(x, "sku_id", 0));
            int amount = intOf(x, "amount", intOf(x, "orderAmount", 1));
            if (id != 0 && amount > 0) items.merge(id, amount, Integer::sum);
        }
        if (items.isEmpty() && r.has("skuId")) items.put(r.num("skuId", 0), Math.max(1, r.num("amount", 1)));
        return items;
    }

    /** The coupons chosen for an order: couponCodeInfo [{couponCode, status}] or couponCodes "a,b". */
    private List<UserCoupon> chosenCoupons(User u, Req r) {
        List<String> codes = new ArrayList<>();
        for (JsonElement e : jsonArray(r, "couponCodeInfo")) {
            JsonObject x = e.getAsJsonObject();
            if (x.has("couponCode") && !"0".equals(x.has("status") ? x.get("status").getAsString() : "1")) codes.add(x.get("couponCode").getAsString());
        }
        for (String c : r.str("couponCodes").split(",")) if (!c.trim().isEmpty()) codes.add(c.trim());
        List<UserCoupon> out = new ArrayList<>();
        for (String code : codes) {
            UserCoupon c = u.coupons.stream().filter(x -> x.code.equals(code)).findFirst()
                    .orElseThrow(() -> new ApiError(9210033, "优惠券不可用"));
            if (!"UNUSED".equals(s.couponState(c))) throw new ApiError(9910002, "优惠券已使用或已过期");
            out.add(c);
        }
        return out;
    }

    private int couponMerchant(UserCoupon c) {
        return s.couponTemplates.get(c.couponId).get("merchantId").getAsInt();
    }

    private int couponValue(UserCoupon c) {
        return s.couponTemplates.get(c.couponId).get("value").getAsInt();
    }

    /** The assistance activity of activityId and activityEventId in the seed, while it runs. */
    private JsonObject assistance(Req r) {
        for (JsonElement e : s.seed.getAsJsonArray("assistanceActivities")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("activityId").getAsInt() == r.num("activityId", 0) && s.started + a.get("endsInDays").getAsLong() * Store.DAY > s.now()
                    && a.getAsJsonArray("eventIds").contains(new JsonPrimitive(r.num("activityEventId", 0)))) return a;
        }
        throw new ApiError(Store.NOT_FOUND, "活动不存在或已结束");
    }

    /** Order init: prices, delivery, coupons and address of the items (or of the assistance activity), kept under a confirmSid. */
    private Object orderInit(Req r, JsonObject assistance) {
        User u = r.login();
        LinkedHashMap<Integer, Integer> items = assistance == null ? skusInfo(r)
                : new LinkedHashMap<>(Map.of(assistance.get("skuId").getAsInt(), Math.max(1, r.num("amount", 1))));
        if (items.isEmpty()) {
            if (u.cart.isEmpty()) throw new ApiError(Store.EMPTY_CART, "购物车是空的，请先选购商品");
            items.putAll(u.cart);
        }
        for (Map.Entry<Integer, Integer> e : items.entrySet()) {
            Sku k = s.sku(e.getKey());
            if (k.stock <= 0) throw new ApiError(Store.NO_STOCK, k.name() + " 已售罄");
            if (k.stock < e.getValue()) throw new ApiError(Store.NO_STOCK, k.name() + " 库存不足，仅剩" + k.stock + "件");
        }
        JsonObject address = r.has("addressId") ? s.address(u, r.num("addressId", 0)) : s.defaultAddress(u);
        Store.Init init = new Store.Init();
        init.userId = u.id;
        init.address = address;
        init.items = items;
        init.sourceType = r.num("sourceType", 1);
        init.assistance = assistance;
        init.fromCart = assistance == null && r.num("isFastbuy", 0) == 0 && items.keySet().stream().allMatch(u.cart::containsKey);
        init.coupons = chosenCoupons(u, r);
        for (UserCoupon c : init.coupons) {
            if (!s.couponFits(c, items)) throw new ApiError(9210032, "所选优惠券不满足使用条件");
        }
        String sid = "CS" + s.newToken().substring(0, 12);
        s.inits.put(sid, init);
        return initJson(u, sid, init);
    }

    private JsonObject initJson(User u, String sid, Store.Init init) {
        Map<Integer, List<Integer>> byMerchant = new LinkedHashMap<>();
        for (Integer id : init.items.keySet()) byMerchant.computeIfAbsent(s.sku(id).merchantId, x -> new ArrayList<>()).add(id);
        JsonArray itemList = new JsonArray();
        int totalAmount = 0, totalPrice = 0, needPay = 0, market = 0, platformDiscount = 0;
        for (UserCoupon c : init.coupons) if (couponMerchant(c) == 0) platformDiscount += couponValue(c);
        for (Map.Entry<Integer, List<Integer>> me : byMerchant.entrySet()) {
            JsonObject m = s.merchant(me.getKey());
            JsonArray skuList = new JsonArray();
            int mPrice = 0, mAmount = 0;
            Map<Integer, Integer> mItems = new LinkedHashMap<>();
            for (Integer id : me.getValue()) {
                Sku k = s.sku(id);
                int amount = init.items.get(id);
                mItems.put(id, amount);
                JsonObject it = cartItem(u, k, amount);
                it.add("attrs", arr(List.of(o("name", k.attrName, "value", k.attr))));
                it.addProperty("orderAmount", amount);
                it.addProperty("orderPrice", init.price(k));
                it.addProperty("dealAmount", amount);
                it.addProperty("dealPrice", init.price(k));
                it.addProperty("canDelivery", s.canDeliver(init.address));
                skuList.add(it);
                mPrice += init.price(k) * amount;
                mAmount += amount;
                market += k.marketPrice * amount;
            }
            int fee = init.assistance != null ? 0 : s.deliveryFee(mPrice);
            int mDiscount = 0;
            for (UserCoupon c : init.coupons) if (couponMerchant(c) == me.getKey()) mDiscount += couponValue(c);
            JsonArray mCoupons = new JsonArray();
            for (UserCoupon c : u.coupons) {
                if (couponMerchant(c) == me.getKey() && "UNUSED".equals(s.couponState(c))) {
                    JsonObject cj = s.couponJson(c, s.couponFits(c, mItems));
                    cj.addProperty("selected", init.coupons.contains(c));
                    mCoupons.add(cj);
                }
            }
            itemList.add(o("merchantId", me.getKey(), "merchant_id", me.getKey(), "merchantName", m.get("name"),
                    "merchant_name", m.get("name"), "name", m.get("name"), "logo", s.url(m.get("logo").getAsString()),
                    "icon", s.url(m.get("logo").getAsString()), "merchant_url", Store.merchantLink(me.getKey()),
                    "schema", Store.merchantLink(me.getKey()), "totalPrice", mPrice, "totalAmount", mAmount,
                    "deliveryPrice", fee, "merchantDiscount", mDiscount, "needPayPrice", Math.max(0, mPrice + fee - mDiscount),
                    "needPayWithoutPlatformDiscount", Math.max(0, mPrice + fee - mDiscount),
                    "skuList", skuList, "merchantCouponList", mCoupons, "avalibleCouponList", mCoupons));
            totalAmount += mAmount;
            totalPrice += mPrice + fee;
            needPay += Math.max(0, mPrice + fee - mDiscount);
        }
        needPay = Math.max(0, needPay - platformDiscount);
        JsonArray platform = new JsonArray();
        for (UserCoupon c : u.coupons) {
            if (couponMerchant(c) == 0 && "UNUSED".equals(s.couponState(c))) {
                JsonObject cj = s.couponJson(c, s.couponFits(c, init.items));
                cj.addProperty("selected", init.coupons.contains(c));
                platform.add(cj);
            }
        }
        JsonArray all = new JsonArray();
        for (UserCoupon c : u.coupons) if (s.couponFits(c, init.items)) all.add(s.couponJson(c, true));
        boolean deliverable = s.canDeliver(init.address);
        JsonArray pay = arr(List.of(o("id", 1, "type", 1, "name", "微信支付", "icon", s.url("/static/wx.png"), "remark", "", "recommend", true),
                o("id", 3, "type", 3, "name", "支付宝", "icon", s.url("/static/ali.png"), "remark", "", "recommend", false)));
        return o("packageInfo", o("itemList", itemList, "platformCouponList", platform, "totalAmount", totalAmount,
                        "totalPrice", totalPrice, "needPayPrice", needPay, "savePrice", Math.max(0, market - needPay),
                        "orderType", 1, "platformDiscount", platformDiscount, "additional_discount_list", new JsonArray(),
                        "is_voucher_order", false),
                "address", init.address == null ? null : s.addressJson(init.address), "paymentway", pay,
                "confirmSid", sid, "avaliableCoupons", o("totalCnt", all.size(), "list", all),
                "orderAvailable", init.address != null && deliverable,
                "warnMessage", init.address == null ? "请先添加收货地址" : (deliverable ? "" : "该地址暂不支持配送"),
                "canOpenMember", false, "member_type", 0,
                // No member card is sold here: an empty templateId keeps the app's member block hidden,
                // and the box stays unchecked (isCheckedMember is only echoed when a card exists).
                "memberOpenInfo", o("templateId", "", "card_id", 0, "price", 0, "templateType", 0, "subContent", "",
                        "discountPrice", 0, "link", "", "isCheckedMember", false, "discountText", "", "discountSuffix", "",
                        "serviceTitle", "会员服务协议", "open_card_title", "", "open_card_sub_title", "", "marketPrice", 0,
                        "discountBanner", "", "couponValue", 0));
    }

    /** Submit: one order per shop from a confirmed init; stock is taken, coupons used, cart emptied. */
    private Object submit(Req r) {
        User u = r.login();
        Store.Init init = s.inits.get(r.str("confirmOrderSerialId"));
        if (init == null || init.userId != u.id) throw new ApiError(210003, "订单信息已过期，请重新确认");
        JsonObject address = r.has("addressId") ? s.address(u, r.num("addressId", 0)) : init.address;
        if (address == null) throw new ApiError(9210020, "请选择收货地址");
        if (!s.canDeliver(address)) throw new ApiError(Store.NO_DELIVERY, "该地址暂不支持配送");
        List<UserCoupon> coupons = r.has("couponCodeInfo") || r.has("couponCodes") ? chosenCoupons(u, r) : init.coupons;
        Map<Integer, String> notes = new java.util.HashMap<>();
        String notesRaw = r.str("notes");
        if (notesRaw.startsWith("[") || notesRaw.startsWith("{")) {
            JsonElement n = JsonParser.parseString(notesRaw);
            if (n.isJsonArray()) {
                for (JsonElement e : n.getAsJsonArray()) notes.put(intOf(e.getAsJsonObject(), "merchantId", 0), e.getAsJsonObject().has("note") ? e.getAsJsonObject().get("note").getAsString() : "");
            } else {
                for (Map.Entry<String, JsonElement> e : n.getAsJsonObject().entrySet()) notes.put(Integer.parseInt(e.getKey()), e.getValue().getAsString());
            }
        }
        for (Map.Entry<Integer, Integer> e : init.items.entrySet()) {
            Sku k = s.sku(e.getKey());
            if (k.stock < e.getValue()) throw new ApiError(Store.NO_STOCK, k.name() + " 库存不足");
        }
        Map<Integer, Order> byMerchant = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> e : init.items.entrySet()) {
            Sku k = s.sku(e.getKey());
            Order o = byMerchant.computeIfAbsent(k.merchantId, m -> {
                Order x = new Order();
                x.id = s.nextOrderId++;
                x.userId = u.id;
                x.merchantId = m;
                x.createdAt = s.now();
                x.address = address.deepCopy();
                x.note = notes.getOrDefault(m, "");
                return x;
            });
            Line l = new Line();
            l.id = s.nextLineId++;
            l.skuId = k.skuId;
            l.amount = e.getValue();
            l.price = init.price(k);
            o.lines.add(l);
            k.stock -= l.amount;
            k.sold += l.amount;
        }
        for (Order o : byMerchant.values()) o.deliveryPrice = init.assistance != null ? 0 : s.deliveryFee(o.goodsPrice());
        for (UserCoupon c : coupons) {
            int mid = couponMerchant(c);
            Order target = mid == 0 ? byMerchant.values().stream().max(Comparator.comparingInt(Order::goodsPrice)).orElse(null) : byMerchant.get(mid);
            if (target == null) throw new ApiError(9210033, "优惠券不适用于所选商品");
            target.discount += couponValue(c);
            target.couponIds.add(c.id);
            c.usedAt = s.now();
            c.orderId = target.id;
        }
        List<Long> ids = new ArrayList<>();
        for (Order o : byMerchant.values()) {
            s.orders.put(o.id, o);
            ids.add(o.id);
        }
        if (init.fromCart) for (Integer id : init.items.keySet()) u.cart.remove(id);
        s.inits.remove(r.str("confirmOrderSerialId"));
        int needPay = byMerchant.values().stream().mapToInt(Order::needPay).sum();
        return o("orderIds", arr(ids), "needPay", needPay > 0, "needPayPrice", needPay, "mergeType", ids.size() > 1 ? 1 : 0,
                "url", pinJoined(init, u, ids), "desc", "订单已提交，请尽快付款");
    }

    private void orders() {
        on(r -> orderInit(r, null), "/order/orderinit", "/order/orderinit_v1");
        on(r -> orderInit(r, assistance(r)), "/tradecenter/assistanceorderinit");
        on(this::submit, "/order/submitorder", "/order/submitorder_v1", "/tradecenter/assistanceordersubmit");
        on(r -> {
            User u = r.login();
            int type = r.num("type", 0);
            JsonObject page = Store.page(s.ordersOf(u, o -> s.orderMatches(o, type)), r, 20, s::orderJson);
            page.add("activity", null);
            return page;
        }, "/order/getuserorders");
        on(r -> {
            User u = r.login();
            String q = r.has("q") ? r.str("q") : r.str("keyword");
            return Store.page(s.ordersOf(u, o -> String.valueOf(o.id).contains(q)
                    || o.lines.stream().anyMatch(l -> s.sku(l.skuId).name().contains(q))), r, 20, s::orderJson);
        }, "/order/userordersearch");
        on(r -> s.orderJson(s.order(r.login(), r.lng("orderId", 0))), "/order/orderdetail");
        on(r -> {
            Order o = s.order(r.login(), r.lng("orderId", 0));
            if (!"UNPAID".equals(o.state)) throw new ApiError(Store.BAD_STATE, "订单当前状态不能取消");
            o.state = "CANCELLED";
            s.restoreStock(o);
            for (UserCoupon c : r.user.coupons) if (c.orderId == o.id) { c.usedAt = 0; c.orderId = 0; }
            return ok();
        }, "/order/cancelorder");
        on(r -> {
            Order o = s.order(r.login(), r.lng("orderId", 0));
            if (!"SHIPPED".equals(o.state)) throw new ApiError(Store.BAD_STATE, "订单尚未发货，不能确认收货");
            o.state = "RECEIVED";
            o.receiveTime = s.now();
            return ok();
        }, "/order/userorderconfirm");
        on(r -> {
            Order o = s.order(r.login(), r.lng("orderId", 0));
            if (!"CANCELLED".equals(o.state) && !"RECEIVED".equals(o.state)) throw new ApiError(Store.BAD_STATE, "只能删除已完成或已取消的订单");
            s.orders.remove(o.id);
            return ok();
        }, "/order/deleteorder");
        on(r -> {
            Order o = s.order(r.login(), r.lng("orderId", 0));
            if (o.shipTime == 0) throw new ApiError(Store.BAD_STATE, "订单尚未发货，暂无物流信息");
            JsonArray msg = new JsonArray();
            String city = o.address.get("city").getAsString();
            if (o.receiveTime > 0) msg.add(o("time", date(o.receiveTime), "context", "已签收", "location", city));
            msg.add(o("time", date(o.shipTime + 86400), "context", "快件已到达" + city + "，正在派送", "location", city));
            msg.add(o("time", date(o.shipTime), "context", "商家已发货", "location", s.merchant(o.merchantId).get("city").getAsString()));
            return o("orderId", o.id, "delivery_no", o.deliveryNo, "delivery_com_name", s.seed.get("deliveryCompany").getAsString(),
                    "userId", o.userId, "status", o.receiveTime > 0 ? "已签收" : "运输中", "msg", msg);
        }, "/order/deliverymessage");
        on(r -> {
            // The carrier, its contact, the tracking number and the order's note and state (as tob.DeliveryMessage reads them).
            Order o = s.order(r.login(), r.lng("orderId", 0));
            if (o.shipTime == 0) throw new ApiError(Store.BAD_STATE, "订单尚未发货，暂无物流信息");
            JsonObject contact = s.seed.getAsJsonObject("deliveryContact");
            return o("orderId", o.id, "userId", o.userId, "delivery_com_name", s.seed.get("deliveryCompany").getAsString(),
                    "delivery_com_code", o.deliveryNo, "contacter", contact.get("contacter"), "mobile", contact.get("mobile"), "note", o.note,
                    "status", java.util.Arrays.stream(Store.STATES).map(x -> x[0]).collect(Collectors.toList()).indexOf(o.state));
        }, "/order/deliverylogistics");
        on(r -> {
            User u = r.login();
            JsonArray out = new JsonArray();
            for (Order o : s.ordersOf(u, x -> x.shipTime > 0 && x.receiveTime == 0)) {
                out.add(o("order_id", o.id, "order_status", 2, "sku_thumbnail", s.skuImage(s.sku(o.lines.get(0).skuId)),
                        "amount", String.valueOf(o.lines.stream().mapToInt(l -> l.amount).sum()),
                        "logistics_last_data", "快件已到达" + o.address.get("city").getAsString() + "，正在派送",
                        "logistics_last_time", date(o.shipTime + 86400)));
            }
            return o("order_list", out, "list", out);
        }, "/tradecenter/logisticsexposure");
        on(r -> {
            // Pay: a payment is opened for unpaid orders in the chosen channel (type: 1 WeChat, 3 Alipay,
            // as the app's PayWay numbers them); the payment services are stand-ins, so nothing is
            // charged and the orders stay unpaid.
            User u = r.login();
            int type = r.num("type", 0);
            if (type != 1 && type != 3) throw new ApiError(400, "不支持的支付方式");
            List<Long> ids = new ArrayList<>();
            for (String p : r.str("orderIds").replaceAll("[\\[\\]\"]", "").split(",")) if (!p.trim().isEmpty()) ids.add(Long.parseLong(p.trim()));
            if (ids.isEmpty()) throw new ApiError(400, "缺少参数: orderIds");
            int total = 0;
            for (Long id : ids) {
                Order o = s.order(u, id);
                if (!"UNPAID".equals(o.state)) throw new ApiError(Store.BAD_STATE, "订单" + id + "不是待付款状态");
                total += o.needPay();
            }
            long paymentId = s.nextPaymentId++;
            payments.put(paymentId, ids);
            JsonObject out = o("paymentId", paymentId, "needPay", total > 0, "mergeType", ids.size() > 1 ? 1 : 0, "needPayPrice", total);
            JsonObject account = s.seed.getAsJsonObject("payAccounts");
            if (type == 3) {
                // the order string the app hands to the Alipay SDK (OrderCheckoutFormat.aliPaySign)
                String biz = o("out_trade_no", String.valueOf(paymentId), "total_amount", Store.yuan(total),
                        "subject", s.sku(s.order(u, ids.get(0)).lines.get(0).skuId).productName, "product_code", "QUICK_MSECURITY_PAY").toString();
                // This order string is signed with sign_type MD5 over the string itself, unlike
                // Alipay's app-pay order string, which is signed with the merchant's RSA2 or RSA
                // private key.
                String content = "app_id=" + account.get("alipayAppId").getAsString() + "&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                        + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=MD5&timestamp=" + java.net.URLEncoder.encode(date(s.now()), java.nio.charset.StandardCharsets.UTF_8) + "&version=1.0";
                out.addProperty("paymentStr", content + "&sign=" + md5(content));
            } else {
                // the prepay order the app hands to the WeChat SDK
                String nonce = s.newToken().substring(0, 16);
                String content = "appid=" + account.get("wechatAppId").getAsString() + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                        + account.get("wechatPartnerId").getAsString() + "&prepayid=wx" + paymentId + "&timestamp=" + s.now();
                out.addProperty("appid", account.get("wechatAppId").getAsString());
                out.addProperty("partnerid", account.get("wechatPartnerId").getAsString());
                out.addProperty("prepayid", "wx" + paymentId);
                out.addProperty("noncestr", nonce);
                out.addProperty("package", "Sign=WXPay");
                out.addProperty("timestamp", s.now());
                // The paysign is the upper-case MD5 of the joined fields alone, unlike WeChat
                // Pay's APP signature, which appends "&key=" and the merchant API key before
                // hashing.
                out.addProperty("paysign", md5(content).toUpperCase());
            }
            return out;
        }, "/order/orderpay", "/bussiness/bussinessorderpay");
        on(r -> {
            User u = r.login();
            long pid = r.lng("paymentId", r.lng("orderId", 0));
            List<Long> ids = payments.get(pid);
            if (ids == null) {
                if (s.orders.containsKey(pid)) ids = List.of(pid);
                else throw new ApiError(Store.NOT_FOUND, "支付单不存在");
            }
            boolean paid = true;
            int price = 0;
            for (Long id : ids) {
                Order o = s.order(u, id);
                paid &= o.payTime > 0;
                price += o.needPay();
            }
            // errno 0 tells the cashier the payment went through: an unpaid one is an error there
            if (!paid && "/order/orderpayconfirm".equals(r.path)) throw new ApiError(Store.BAD_STATE, "订单尚未支付，请重新支付");
            return o("url", "", "isPaid", paid, "paid", paid, "total_price", price, "payStatus", paid ? 1 : 0, "status", paid ? "PAID" : "UNPAID",
                    "statusDesc", paid ? "支付成功" : "未支付", "orderIds", arr(ids), "needPayPrice", price, "price", price);
        }, "/order/orderpayconfirm", "/tradecenter/ordersuccess_v1");
        on(r -> {
            User u = r.login();
            List<JsonObject> lines = new ArrayList<>();
            for (Order o : s.ordersOf(u, x -> "RECEIVED".equals(x.state))) {
                for (Line l : o.lines) if (!l.commented) lines.add(s.lineJson(o, l));
            }
            return Store.page(lines, r, 20, x -> x);
        }, "/order/waitcommentlist");
        on(r -> {
            User u = r.login();
            LinkedHashMap<Integer, Integer> items = skusInfo(r);
            List<String> picked = new ArrayList<>();
            for (String c : r.str("couponCodes").split(",")) if (!c.trim().isEmpty()) picked.add(c.trim());
            JsonArray list = new JsonArray();
            int discount = 0;
            for (UserCoupon c : u.coupons) {
                if (!"UNUSED".equals(s.couponState(c))) continue;
                boolean fits = s.couponFits(c, items);
                JsonObject cj = s.couponJson(c, fits);
                boolean sel = picked.contains(c.code) && fits;
                cj.addProperty("selected", sel);
                if (sel) discount += couponValue(c);
                list.add(cj);
            }
            if (!picked.isEmpty() && discount == 0) throw new ApiError(9210032, "所选优惠券不满足使用条件");
            JsonArray skus = new JsonArray();
            int total = 0;
            for (Map.Entry<Integer, Integer> e : items.entrySet()) {
                Sku k = s.sku(e.getKey());
                total += Store.priceOf(k) * e.getValue();
                skus.add(o("skuId", k.skuId, "amount", e.getValue(), "price", Store.priceOf(k)));
            }
            return o("couponList", list, "skusInfo", skus, "discountInfo", o("totalPrice", total, "discountPrice", discount,
                    "needPayPrice", Math.max(0, total - discount)));
        }, "/order/checkpromotion");
        on(this::discountCalc, "/order/skudiscountcalc");
        on(r -> {
            User u = r.login();
            return Store.page(s.ordersOf(u, o -> o.lines.stream().anyMatch(l -> l.refundId != 0)), r, 20, s::orderJson);
        }, "/order/userserviceorders");
    }

    /** A discount group of DiscountDetailModel: {discount, op, text, list [{value, text, op}]}. */
    private static JsonObject discountGroup(String text, List<JsonObject> lines) {
        int sum = lines.stream().mapToInt(x -> x.get("value").getAsInt()).sum();
        return o("discount", sum, "op", "-", "text", text, "list", arr(lines));
    }

    /**
     * The cart's discount breakdown (DiscountDetailModel) for the selected lines (skusInfo
     * [{skuId, amount, price}]): the best unused coupon the user holds for each shop, then the best
     * platform coupon on what is left; member prices only count for members (nobody is one here).
     */
    private Object discountCalc(Req r) {
        User u = r.login();
        LinkedHashMap<Integer, Integer> items = skusInfo(r);
        Map<Integer, Integer> byMerchant = new LinkedHashMap<>();
        int total = 0;
        for (Map.Entry<Integer, Integer> e : items.entrySet()) {
            Sku k = s.sku(e.getKey());
            int sum = Store.priceOf(k) * e.getValue();
            total += sum;
            byMerchant.merge(k.merchantId, sum, Integer::sum);
        }
        List<JsonObject> merchantLines = new ArrayList<>();
        int merchantOff = 0;
        for (Map.Entry<Integer, Integer> me : byMerchant.entrySet()) {
            UserCoupon best = null;
            for (UserCoupon c : u.coupons) {
                if (couponMerchant(c) == me.getKey() && s.couponFits(c, items) && (best == null || couponValue(c) > couponValue(best))) best = c;
            }
            if (best == null) continue;
            int v = Math.min(couponValue(best), me.getValue());
            merchantOff += v;
            merchantLines.add(o("value", v, "op", "-", "text", s.merchant(me.getKey()).get("name").getAsString() + " "
                    + s.couponTemplates.get(best.couponId).get("title").getAsString()));
        }
        List<JsonObject> platformLines = new ArrayList<>();
        UserCoupon best = null;
        for (UserCoupon c : u.coupons) {
            if (couponMerchant(c) == 0 && s.couponFits(c, items) && (best == null || couponValue(c) > couponValue(best))) best = c;
        }
        if (best != null) {
            int v = Math.min(couponValue(best), total - merchantOff);
            if (v > 0) platformLines.add(o("value", v, "op", "-", "text", s.couponTemplates.get(best.couponId).get("title").getAsString()));
        }
        JsonObject platform = discountGroup("平台优惠", platformLines);
        JsonObject merchant = discountGroup("店铺优惠", merchantLines);
        JsonObject member = discountGroup("会员优惠", new ArrayList<>());
        int off = platform.get("discount").getAsInt() + merchant.get("discount").getAsInt();
        return o("total_amount", total, "platform_discount", platform, "merchant_discount", merchant,
                "member_discount", member, "total_discount", o("discount", off, "op", "-", "text", "共优惠"),
                "title", "优惠明细", "description", "按已选商品和可用优惠券计算，实际优惠以结算页为准");
    }

    final Map<Long, List<Long>> payments = new LinkedHashMap<>();

    private static String date(long t) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(t * 1000));
    }

    // ================================================================== refunds

    private Line line(Order o, long lineId) {
        for (Line l : o.lines) if (l.id == lineId) return l;
        throw new ApiError(Store.NOT_FOUND, "子订单不存在");
    }

    private Order orderOfLine(User u, long lineId) {
        for (Order o : s.ordersOf(u, x -> true)) for (Line l : o.lines) if (l.id == lineId) return o;
        throw new ApiError(Store.NOT_FOUND, "子订单不存在");
    }

    private JsonObject refundJson(Refund f) {
        JsonArray steps = new JsonArray();
        JsonArray operate = new JsonArray();
        for (JsonObject st : f.steps) {
            steps.add(o("title", st.get("title"), "time", st.get("time")));
            // RefoundDetailActivity draws type 6 as the user's own application and type 3 as the user's later steps.
            operate.add(o("type", st.get("type").getAsInt() == 1 ? 6 : 3, "applyTime", st.get("time"), "reason", reasonName(f.reasonId),
                    "method", f.method == 2 ? "退货退款" : "仅退款", "amount", f.amount, "amountDesc", "¥" + Store.yuan(f.amount),
                    "note", st.get("content"), "pics", arr(f.pics)));
        }
        Sku k = null;
        Order o = s.orders.get(f.orderId);
        if (o != null && f.lineId != 0) k = s.sku(line(o, f.lineId).skuId);
        return o("title", s.refundText(f), "content", f.comment, "order_id", f.orderId, "sub_order_id", f.lineId,
                "amount", f.amount, "amount_desc", "¥" + Store.yuan(f.amount), "refund_status", "APPLIED".equals(f.state) ? 1 : ("COMPLAINED".equals(f.state) ? 2 : 3),
                "can_complaint", "APPLIED".equals(f.state) ? 1 : 0, "can_reapply", "CANCELLED".equals(f.state) ? 1 : 0,
                "operate", operate, "auditList", steps, "refund_order_id", f.id, "refundOrderId", f.id,
                "refund_method", f.method == 2 ? "退货退款" : "仅退款", "reason_id", String.valueOf(f.reasonId),
                "reasonType", reasonName(f.reasonId), "comment", f.comment, "pics", arr(f.pics),
                "refundInfo", o("id", f.id, "amount", f.amount, "amountDesc", "¥" + Store.yuan(f.amount),
                        "method", f.method == 2 ? "退货退款" : "仅退款", "reason", reasonName(f.reasonId), "note", f.comment,
                        "pics", arr(f.pics), "applyTime", f.createdAt, "canComplaint", "APPLIED".equals(f.state) ? 1 : 0,
                        "type", f.method, "refundType", f.method, "canAgree", 0, "deliveryAmount", 0,
                        "skuName", k == null ? "" : k.name(), "thumbnail", k == null ? "" : s.skuImage(k)));
    }

    private String reasonName(int id) {
        for (JsonElement e : s.seed.getAsJsonArray("refundReasons")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    private int refundableAmount(Order o, long lineId) {
        if (lineId == 0) return o.needPay();
        Line l = line(o, lineId);
        return Math.min(o.needPay(), l.price * l.amount);
    }

    private Refund refundOf(User u, long id) {
        Refund f = s.refunds.get(id);
        if (f == null || f.userId != u.id) throw new ApiError(Store.NOT_FOUND, "退款单不存在");
        return f;
    }

    private void refunds() {
        on(r -> {
            User u = r.login();
            Order o = s.order(u, r.lng("orderId", 0));
            if (!s.refundable(o)) throw new ApiError(Store.BAD_STATE, "未付款的订单不能申请退款");
            long lineId = r.lng("subOrderId", 0);
            JsonArray reasons = new JsonArray();
            for (JsonElement e : s.seed.getAsJsonArray("refundReasons")) reasons.add(e);
            int amount = refundableAmount(o, lineId);
            // RefoundActivity asks for photos unless the order is refunded before it ships (PRE_SALES).
            return o("salesRefundType", "SHIPPED".equals(o.state) || "RECEIVED".equals(o.state) ? "AFTER_SALES" : "PRE_SALES",
                    "amount", amount, "amountDesc", "最多可退¥" + Store.yuan(amount), "reasonList", reasons,
                    "refundMethodList", arr(List.of(o("id", 1, "name", "仅退款"), o("id", 2, "name", "退货退款"))));
        }, "/refund/init");
        on(r -> {
            User u = r.login();
            Order o = s.order(u, r.lng("orderId", 0));
            if (!s.refundable(o)) throw new ApiError(Store.BAD_STATE, "未付款的订单不能申请退款");
            long lineId = r.lng("subOrderId", 0);
            int max = refundableAmount(o, lineId);
            int amount = r.num("amount", max);
            if (amount <= 0 || amount > max) throw new ApiError(9810001, "退款金额不能超过¥" + Store.yuan(max));
            if (!r.has("reasonId") || reasonName(r.num("reasonId", 0)).isEmpty()) throw new ApiError(9810002, "请选择退款原因");
            Refund f = r.has("refundOrderId") ? refundOf(u, r.lng("refundOrderId", 0)) : new Refund();
            if (f.id == 0) {
                for (Line l : o.lines) if ((lineId == 0 || l.id == lineId) && l.refundId != 0 && "APPLIED".equals(s.refunds.get(l.refundId).state)) throw new ApiError(Store.BAD_STATE, "该商品已在退款中");
                f.id = s.nextRefundId++;
            }
            f.userId = u.id;
            f.orderId = o.id;
            f.lineId = (int) lineId;
            f.amount = amount;
            f.reasonId = r.num("reasonId", 0);
            f.method = r.num("refundMethod", 1);
            f.comment = r.str("comment");
            f.state = "APPLIED";
            f.createdAt = s.now();
            f.pics.clear();
            for (JsonElement p : jsonArray(r, "pics")) f.pics.add(p.getAsString());
            f.steps.add(o("title", "提交退款申请", "time", s.now(), "type", 1, "content", f.comment));
            s.refunds.put(f.id, f);
            for (Line l : o.lines) if (lineId == 0 || l.id == lineId) l.refundId = f.id;
            return refundJson(f);
        }, "/refund/apply");
        on(r -> refundJson(refundOf(r.login(), r.lng("refundOrderId", 0))), "/refund/detail");
        on(r -> {
            Refund f = refundOf(r.login(), r.lng("refundOrderId", 0));
            String action = r.str("action");
            if ("cancel".equals(action) || action.isEmpty() && !r.has("note")) {
                if (!"APPLIED".equals(f.state) && !"COMPLAINED".equals(f.state)) throw new ApiError(Store.BAD_STATE, "退款单当前状态不能撤销");
                f.state = "CANCELLED";
                f.steps.add(o("title", "撤销退款申请", "time", s.now(), "type", 3, "content", ""));
                Order o = s.orders.get(f.orderId);
                if (o != null) for (Line l : o.lines) if (l.refundId == f.id) l.refundId = 0;
            } else {
                if ("CANCELLED".equals(f.state)) throw new ApiError(Store.BAD_STATE, "退款已撤销，不能申诉");
                f.state = "COMPLAINED";
                if (r.has("amount")) f.amount = r.num("amount", f.amount);
                f.steps.add(o("title", "提交申诉", "time", s.now(), "type", 2, "content", r.str("note")));
                for (JsonElement p : jsonArray(r, "pics")) f.pics.add(p.getAsString());
            }
            return refundJson(f);
        }, "/refund/complaint");
        on(r -> {
            // The older refund form: by sub-order, with a text and pictures.
            User u = r.login();
            long lineId = r.lng("subOrderId", 0);
            Order o = orderOfLine(u, lineId);
            if (!s.refundable(o)) throw new ApiError(Store.BAD_STATE, "未付款的订单不能申请退款");
            if (r.str("refundReasonDetail").isEmpty()) throw new ApiError(9810002, "请填写退款原因");
            Line l = line(o, lineId);
            Refund f = new Refund();
            f.id = s.nextRefundId++;
            f.userId = u.id;
            f.orderId = o.id;
            f.lineId = (int) lineId;
            f.amount = refundableAmount(o, lineId);
            f.comment = r.str("refundReasonDetail");
            f.createdAt = s.now();
            for (JsonElement p : jsonArray(r, "refundPics")) f.pics.add(p.getAsString());
            f.steps.add(o("title", "提交退款申请", "time", s.now(), "type", 1, "content", f.comment));
            s.refunds.put(f.id, f);
            l.refundId = f.id;
            return o("res", true, "refundOrderId", f.id);
        }, "/order/userapplyrefund");
        on(r -> {
            User u = r.login();
            long lineId = r.lng("subOrderId", 0);
            Order o = orderOfLine(u, lineId);
            Line l = line(o, lineId);
            Refund f = s.refunds.get(l.refundId);
            if (f == null) throw new ApiError(Store.NOT_FOUND, "该商品没有退款记录");
            JsonArray records = new JsonArray();
            for (JsonObject st : f.steps) {
                records.add(o("auditType", st.get("type"), "reason", st.get("title"), "res", st.get("content"),
                        "auditTime", date(st.get("time").getAsLong()), "auditStatus", "CANCELLED".equals(f.state) ? 2 : 1));
            }
            return o("refundReasonDetail", f.comment, "pics", arr(f.pics), "refundOrderAuditRecords", records);
        }, "/order/refunddetail");
        on(r -> {
            // RefundSkuItem: thumbnail, name, unit_price, attrs (strings), pay_price, plus_member_price.
            // RefoundActivity sends only subOrderId; orderId alone picks the order's first line.
            User u = r.login();
            long lineId = r.lng("subOrderId", 0);
            Order o = lineId != 0 ? orderOfLine(u, lineId) : s.order(u, r.lng("orderId", 0));
            Line l = lineId == 0 ? o.lines.get(0) : line(o, lineId);
            JsonObject it = s.lineJson(o, l);
            it.add("attrs", it.get("attrs_desc"));
            it.addProperty("pay_price", refundableAmount(o, l.id));
            it.addProperty("plus_member_price", 0); // lines are sold at the plain price (no members here)
            it.addProperty("maxRefundAmount", refundableAmount(o, l.id));
            return it;
        }, "/tradecenter/suborderinfo");
    }

    // ================================================================== comments

    private JsonObject addComment(User u, Order o, Line l, int score, String content, JsonArray pics, int merchantScore, int deliveryScore) {
        if (!"RECEIVED".equals(o.state)) throw new ApiError(Store.BAD_STATE, "确认收货后才能评价");
        if (l.commented) throw new ApiError(Store.BAD_STATE, "该商品已评价");
        if (score < 1 || score > 5) throw new ApiError(400, "请给商品打分");
        JsonArray urls = new JsonArray();
        for (JsonElement p : pics) urls.add(p);
        JsonObject c = o("id", s.nextComment++, "content", content, "username", u.username, "avatar", s.url(u.avatar),
                "score", score, "created_at", s.now(), "origin_pic", urls, "pic", urls, "has_pic", urls.size() > 0 ? 1 : 0,
                "is_vip", false, "is_reply", 0, "reply_content", "", "merchant_name", s.merchant(o.merchantId).get("name"),
                "merchant_score", merchantScore, "delivery_score", deliveryScore, "skuId", l.skuId);
        s.commentsOf(l.skuId).add(c);
        l.commented = true;
        return c;
    }

    private JsonArray picsOf(JsonObject x) {
        for (String key : new String[]{"pic", "pics"}) {
            JsonElement e = x.get(key);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) return e.getAsJsonArray();
            String v = e.getAsString();
            if (v.startsWith("[")) return JsonParser.parseString(v).getAsJsonArray();
            JsonArray a = new JsonArray();
            for (String p : v.split(",")) if (!p.isEmpty()) a.add(p);
            return a;
        }
        return new JsonArray();
    }

    private void comments() {
        on(r -> {
            Sku k = s.sku(r.id("skuId"));
            int tag = 0;
            if (r.has("where")) {
                JsonObject w = JsonParser.parseString(r.str("where")).getAsJsonObject();
                tag = intOf(w, "tag_type", 0);
            }
            final int t = tag;
            List<JsonObject> all = new ArrayList<>(s.commentsOf(k.skuId));
            java.util.Collections.reverse(all);
            List<JsonObject> list = all.stream().filter(c -> t == 0 || (t == 1 && c.get("has_pic").getAsInt() == 1)
                    || (t == 2 && c.get("score").getAsInt() >= 4) || (t == 3 && c.get("score").getAsInt() <= 2)).collect(Collectors.toList());
            return Store.page(list, r, 20, c -> c);
        }, "/ugc/ugclist");
        on(r -> {
            Sku k = s.sku(r.id("skuId"));
            List<JsonObject> cs = s.commentsOf(k.skuId);
            String[] titles = {"全部", "有图", "好评", "差评"};
            long[] counts = {cs.size(), cs.stream().filter(c -> c.get("has_pic").getAsInt() == 1).count(),
                    cs.stream().filter(c -> c.get("score").getAsInt() >= 4).count(), cs.stream().filter(c -> c.get("score").getAsInt() <= 2).count()};
            JsonArray list = new JsonArray();
            for (int i = 0; i < titles.length; i++) list.add(o("title", titles[i] + "(" + counts[i] + ")", "where", o("tag_type", i)));
            return o("list", list);
        }, "/ugc/ugctag");
        on(r -> {
            // subOrderList: [{subOrderId, score, content, pic}] for the lines of one order (CommentViewModel's body).
            User u = r.login();
            JsonArray subs = jsonArray(r, "subOrderList");
            if (subs.size() == 0) throw new ApiError(400, "请填写评价内容");
            JsonObject c = null;
            for (JsonElement e : subs) {
                JsonObject x = e.getAsJsonObject();
                long lineId = intOf(x, "subOrderId", intOf(x, "id", 0));
                Order o = orderOfLine(u, lineId);
                c = addComment(u, o, line(o, lineId), intOf(x, "score", 5), x.has("content") ? x.get("content").getAsString() : "",
                        picsOf(x), r.num("merchantScore", 5), r.num("deliveryScore", 5));
            }
            return o("res", true, "commentId", c.get("id"), "ugc_id", String.valueOf(c.get("id").getAsInt()));
        }, "/ugc/usercomment", "/ugc/usercommentv2");
    }

    // ================================================================== addresses

    private JsonObject fillAddress(JsonObject a, Req r, boolean creating) {
        if (creating || r.has("contacter")) {
            if (r.str("contacter").isEmpty()) throw new ApiError(9410001, "请填写收货人");
            a.addProperty("contacter", r.str("contacter"));
        }
        if (creating || r.has("mobile")) {
            if (!r.str("mobile").matches("1\\d{10}")) throw new ApiError(9410002, "请填写正确的手机号");
            a.addProperty("mobile", r.str("mobile"));
        }
        if (creating || r.has("detailAddress")) {
            if (r.str("detailAddress").length() < 4) throw new ApiError(9410003, "请填写详细地址");
            a.addProperty("detailAddress", r.str("detailAddress"));
        }
        if (creating || r.has("provinceId")) {
            int pid = r.num("provinceId", 0), cid = r.num("cityId", 0), did = r.num("districtId", 0);
            JsonObject found = null;
            for (JsonElement pe : s.seed.getAsJsonArray("regions")) {
                JsonObject p = pe.getAsJsonObject();
                if (p.get("id").getAsInt() != pid) continue;
                for (JsonElement ce : p.getAsJsonArray("cities")) {
                    JsonObject c = ce.getAsJsonObject();
                    if (c.get("id").getAsInt() != cid) continue;
                    for (JsonElement de : c.getAsJsonArray("districts")) {
                        if (de.getAsJsonObject().get("id").getAsInt() == did) {
                            found = o("province", p.get("name"), "city", c.get("name"), "district", de.getAsJsonObject().get("name"));
                        }
                    }
                }
            }
            if (found == null) throw new ApiError(9410004, "请选择所在地区");
            a.addProperty("provinceId", pid);
            a.addProperty("cityId", cid);
            a.addProperty("districtId", did);
            for (String k : new String[]{"province", "city", "district"}) a.add(k, found.get(k));
        }
        return a;
    }

    private void addresses() {
        on(r -> {
            User u = r.login();
            JsonArray list = new JsonArray();
            for (JsonObject a : u.addresses) list.add(s.addressJson(a));
            return o("list", list);
        }, "/user/addresslist");
        on(r -> {
            User u = r.login();
            JsonObject a = fillAddress(new JsonObject(), r, true);
            a.addProperty("id", s.nextAddressId++);
            a.addProperty("isDefault", u.addresses.isEmpty() ? 1 : 0);
            u.addresses.add(a);
            return s.addressJson(a);
        }, "/user/addaddress");
        on(r -> {
            User u = r.login();
            return s.addressJson(fillAddress(s.address(u, r.id("addressId")), r, false));
        }, "/user/updateaddress");
        on(r -> {
            User u = r.login();
            JsonObject a = s.address(u, r.id("addressId"));
            u.addresses.remove(a);
            if (a.get("isDefault").getAsInt() == 1 && !u.addresses.isEmpty()) u.addresses.get(0).addProperty("isDefault", 1);
            return ok();
        }, "/user/deleteaddress");
        on(r -> {
            User u = r.login();
            JsonObject a = s.address(u, r.id("addressId"));
            for (JsonObject x : u.addresses) x.addProperty("isDefault", x == a ? 1 : 0);
            return ok();
        }, "/user/setdefaultaddress");
    }

    // ================================================================== coupons

    private void coupons() {
        on(r -> {
            User u = r.login();
            String want = r.num("type", 1) == 2 ? "EXPIRED" : (r.num("type", 1) == 3 ? "USED" : "UNUSED");
            List<UserCoupon> list = u.coupons.stream().filter(c -> want.equals(s.couponState(c))).collect(Collectors.toList());
            JsonObject page = Store.page(list, r, 20, c -> s.couponJson(c, "UNUSED".equals(want)));
            page.add("couponCnt", o("avaliableCnt", u.coupons.stream().filter(c -> "UNUSED".equals(s.couponState(c))).count(),
                    "expiredCnt", u.coupons.stream().filter(c -> "EXPIRED".equals(s.couponState(c))).count(),
                    "usedCnt", u.coupons.stream().filter(c -> "USED".equals(s.couponState(c))).count()));
            page.addProperty("usageUrl", s.url("/static/coupon_rules.html"));
            page.add("activity", null);
            return page;
        }, "/user/couponlist");
        on(r -> {
            User u = r.login();
            UserCoupon c = s.redeem(u, r.str("code"));
            JsonObject out = s.couponJson(c, true);
            out.addProperty("res", true);
            return out;
        }, "/coupon/couponredeem", "/reward/coderedeem");
        on(r -> {
            // The SKUs a coupon applies to (its shop's, or all for a platform coupon).
            int cid = r.id("couponId");
            JsonObject t = s.couponTemplates.get(cid);
            if (t == null) throw new ApiError(Store.NOT_FOUND, "优惠券不存在");
            int mid = t.get("merchantId").getAsInt();
            String q = r.str("q");
            JsonObject page = items(ranked(k -> (mid == 0 || k.merchantId == mid) && k.stock > 0 && (q.isEmpty() || matches(k, q))), r, 20);
            page.addProperty("title", t.get("title").getAsString());
            page.addProperty("desc", s.usage(t));
            return page;
        }, "/coupon/couponskulist", "/coupon/newcouponskulist", "/product/searchcouponsku");
        on(r -> {
            int mid = r.num("merchantId", 0);
            JsonArray list = new JsonArray();
            for (JsonObject t : s.couponTemplates.values()) {
                if (mid == 0 || t.get("merchantId").getAsInt() == mid || t.get("merchantId").getAsInt() == 0) list.add(s.merchantCoupon(t, r.user));
            }
            return o("list", list);
        }, "/reward/merchantcouponlist");
    }

    // ================================================================== collections

    private void collections() {
        on(r -> {
            User u = r.login();
            List<Integer> ids = ids(r.str("skuIds"));
            if (ids.isEmpty()) throw new ApiError(400, "缺少参数: skuIds");
            for (Integer id : ids) s.sku(id);
            if (r.path.endsWith("/likeproduct")) u.likedSkus.addAll(ids);
            else u.likedSkus.removeAll(ids);
            return ok();
        }, "/user/likeproduct", "/user/unlikeproduct");
        on(r -> {
            User u = r.login();
            List<Integer> ids = new ArrayList<>();
            if (r.has("merchantId")) ids.add(r.num("merchantId", 0));
            for (JsonElement e : jsonArray(r, "merchantIdsJson")) ids.add(intOf(e.getAsJsonObject(), "merchantId", 0));
            if (r.has("merchantIds")) ids.addAll(ids(r.str("merchantIds")));
            if (ids.isEmpty()) throw new ApiError(400, "缺少参数: merchantId");
            for (Integer id : ids) s.merchant(id);
            if (r.path.endsWith("/likemerchant")) u.likedMerchants.addAll(ids);
            else u.likedMerchants.removeAll(ids);
            return ok();
        }, "/user/likemerchant", "/user/unlikemerchant");
        on(r -> {
            User u = r.login();
            if (r.num("type", 1) == 2) {
                List<Integer> ids = new ArrayList<>(u.likedMerchants);
                java.util.Collections.reverse(ids);
                return Store.page(ids, r, 20, id -> s.merchantJson(s.merchant(id), u));
            }
            List<Integer> ids = new ArrayList<>(u.likedSkus);
            java.util.Collections.reverse(ids);
            return items(ids.stream().map(s::sku).collect(Collectors.toList()), r, 20);
        }, "/user/likeproductlist");
    }

    // ================================================================== marketing and user tasks

    private void marketing() {
        // The store seeds no member activities (group buy and lottery: pins(); full reduce: cart()):
        // these lists are empty and the actions on them answer that the activity does not exist.
        on(r -> Store.page(new ArrayList<JsonObject>(), r, 20, x -> x),
                "/common/recentpinevents");
        on(r -> {
            // The user's tasks (seed "userTasks"), status 0 all, else those of that op_status.
            User u = r.login();
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonElement e : s.seed.getAsJsonArray("userTasks")) {
                if (e.getAsJsonObject().get("userId").getAsInt() != u.id) continue;
                JsonObject t = userTask(u, e.getAsJsonObject());
                if (r.num("status", 0) == 0 || t.get("op_status").getAsInt() == r.num("status", 0)) tasks.add(t);
            }
            return Store.page(tasks, r, 10, x -> x);
        }, "/task/mytasklist");
        on(r -> {
            // The offers page: newest batches first ("new-product-card") and each category's best seller.
            JsonArray fresh = new JsonArray();
            s.skus.values().stream().filter(k -> k.stock > 0)
                    .sorted(Comparator.comparingLong((Sku k) -> -Store.currentBatch(k).expiredDate)).limit(6)
                    .forEach(k -> fresh.add(s.item(k, r.user)));
            JsonArray hot = new JsonArray();
            for (JsonElement c : s.seed.getAsJsonArray("categories")) {
                int cid = c.getAsJsonObject().get("id").getAsInt();
                ranked(k -> inCategory(k, cid)).stream().findFirst().ifPresent(k -> hot.add(o("id", String.valueOf(k.skuId),
                        "title", c.getAsJsonObject().get("name").getAsString() + "热销", "link", Store.skuLink(k.skuId),
                        "image", o("url", s.skuImage(k), "width", 200, "height", 200))));
            }
            // The member card (MemberCardHolder): best sellers whose member price is below their price, and the
            // biggest platform coupon; nobody is a member here (member_status 0).
            JsonArray memberItems = new JsonArray();
            ranked(k -> k.stock > 0 && k.memberPrice > 0 && k.memberPrice < Store.priceOf(k)).stream().limit(6)
                    .forEach(k -> memberItems.add(s.item(k, r.user)));
            JsonObject t = s.couponTemplates.values().stream().filter(c -> c.get("merchantId").getAsInt() == 0)
                    .max(Comparator.comparingInt((JsonObject c) -> c.get("value").getAsInt())).get();
            JsonObject member = o("id", "3", "type", "member-card", "comment", "会员专享", "title", "会员专享价",
                    "sub_title", "开通会员 商品享会员价", "member_status", "0", "list", memberItems,
                    "coupon", o("price", t.get("value").getAsInt(), "descript", s.usage(t),
                            "url", Store.couponLink(t.get("couponId").getAsInt())));
            return o("list", arr(List.of(member, o("id", "1", "type", "new-product-card", "title", "新品上架", "list", fresh),
                    o("id", "2", "type", "hot-list-card", "title", "热销榜单", "list", hot))));
        }, "/activity/preferentialarea");
        on(r -> {
            // Discounted products by discount rate; tab type 0 = all, else a category id.
            int type = r.num("type", 0);
            JsonArray tabs = new JsonArray();
            tabs.add(o("type", 0, "title", "全部"));
            for (JsonElement c : s.seed.getAsJsonArray("categories")) {
                tabs.add(o("type", c.getAsJsonObject().get("id"), "title", c.getAsJsonObject().get("name")));
            }
            List<Sku> list = ranked(k -> k.stock > 0 && (type == 0 || inCategory(k, type)));
            list.sort(Comparator.comparingDouble((Sku k) -> -(k.marketPrice - Store.priceOf(k)) / (double) k.marketPrice));
            JsonObject page = items(list, r, 20);
            page.add("tabs", tabs);
            return page;
        }, "/activity/activitydiscountproduct");
        on(r -> {
            // The sign activity (seed "signActivity"): status 1 while it runs, 0 before or after it; url its page.
            JsonObject a = s.seed.getAsJsonObject("signActivity");
            boolean running = s.started - a.get("startedDaysAgo").getAsLong() * Store.DAY <= s.now()
                    && s.now() < s.started + a.get("endsInDays").getAsLong() * Store.DAY;
            return o("status", running ? 1 : 0, "url", s.url(a.get("link").getAsString()));
        }, "/activity/activitysigntask");
        on(r -> { throw new ApiError(Store.NOT_FOUND, "活动不存在或已结束"); },
                "/product/coupleskudetail", "/market/subscribe", "/activity/subscribe",
                "/order/buyoneeasily", "/order/ordersharediscountcheck");
        on(r -> o("is_member", false, "isMember", false, "status", 0, "list", new JsonArray()),
                "/member/membersupernatant", "/member/hsgmembersaleguide", "/member/hsqmemberproductsaleguide",
                "/member/getagreementstatus");
    }

    /**
     * A seeded task as UserTaskModel.UserTaskList: each event counts the user's paid orders of the task's cycle
     * ("orders", "received" ones, or "spend" in fen); op_status 1 running, 2 done (every event reached its limit),
     * 3 failed (the cycle ended first).
     */
    private JsonObject userTask(User u, JsonObject t) {
        long start = s.started - t.get("startedDaysAgo").getAsLong() * Store.DAY, end = s.started + t.get("endsInDays").getAsLong() * Store.DAY;
        List<Order> paid = s.orders.values().stream().filter(o -> o.userId == u.id && o.createdAt >= start && o.createdAt < end
                && !"UNPAID".equals(o.state) && !"CANCELLED".equals(o.state)).collect(Collectors.toList());
        boolean allDone = true;
        int current = 0;
        JsonArray stages = new JsonArray();
        for (JsonElement se : t.getAsJsonArray("stages")) {
            JsonObject st = se.getAsJsonObject();
            boolean done = true;
            JsonArray events = new JsonArray();
            for (JsonElement ee : st.getAsJsonArray("events")) {
                JsonObject ev = ee.getAsJsonObject();
                String count = ev.get("count").getAsString();
                int n = "spend".equals(count) ? paid.stream().mapToInt(Order::goodsPrice).sum()
                        : (int) paid.stream().filter(o -> !"received".equals(count) || "RECEIVED".equals(o.state)).count();
                int limit = ev.get("limit").getAsInt();
                done &= n >= limit;
                events.add(o("finish_event_id", ev.get("id"), "finish_event_name", ev.get("name"),
                        "sub_stage_task_icon", s.url("/static/task_event.png"), "finish_number", Math.min(n, limit), "limit_number", limit,
                        "show_finish_event_type", "spend".equals(count) ? 2 : 1, "show_finish_event_type_text", ev.get("unit")));
            }
            int status = done ? 2 : end <= s.now() ? 3 : 1;
            if (!done && current == 0) current = st.get("stage").getAsInt();
            allDone &= done;
            stages.add(o("stage", st.get("stage"), "status", status, "finish_end_time", end,
                    "stage_reward_icon", s.url("/static/task_award.png"), "award_event_name", st.get("award"),
                    "award_send_time", done ? end : 0, "execute_guide_link", status == 1 ? st.get("link") : "", "finish_event_list", events));
        }
        int op = allDone ? 2 : end <= s.now() ? 3 : 1;
        return o("assignment_id", t.get("assignmentId"), "title", t.get("title"), "cycle_start_time", start, "cycle_end_time", end,
                "finish_start_time", start, "finish_end_time", end, "finish_end_time_text", date(end) + " 截止",
                "current_assignment_stage_id", current, "op_status", op, "op_status_text", op == 3 ? "任务已结束，未达成目标" : "",
                "new_stage_list", stages);
    }

    // ================================================================== group buy (pin) and lottery activities

    /** One member of a group: a seeded name, or a user with the order that took part. */
    static final class PinMember {
        final int userId;
        final long orderId;
        final String name;

        PinMember(int userId, long orderId, String name) {
            this.userId = userId;
            this.orderId = orderId;
            this.name = name;
        }
    }

    /** A group (pin event) of an activity: open from its start for the activity's groupHours, its first member leads. */
    static final class PinEvent {
        long id, createdAt, endAt;
        int activityId;
        final List<PinMember> members = new ArrayList<>();
    }

    /** The seed's activities by id: type 1 group buy, 2 lottery (a group buy whose complete groups are drawn). */
    final Map<Integer, JsonObject> pinActivities = new LinkedHashMap<>();
    final Map<Long, PinEvent> pinEvents = new LinkedHashMap<>();
    /** Lottery reminders the users asked for ("userId:activityId"). */
    final java.util.Set<String> lotteryReminders = new java.util.HashSet<>();
    long nextPinEventId = 1;

    private long startOf(JsonObject a) {
        return s.started + a.get("startsInDays").getAsLong() * Store.DAY;
    }

    private long endOf(JsonObject a) {
        return s.started + a.get("endsInDays").getAsLong() * Store.DAY;
    }

    private JsonObject pinActivity(int id) {
        JsonObject a = pinActivities.get(id);
        if (a == null) throw new ApiError(Store.NOT_FOUND, "活动不存在或已结束");
        return a;
    }

    /** An activity running now (started, not ended); 9610019 otherwise, as for an unknown one. */
    private JsonObject openActivity(int id) {
        JsonObject a = pinActivity(id);
        if (s.now() < startOf(a) || s.now() >= endOf(a)) throw new ApiError(Store.NOT_FOUND, "活动不存在或已结束");
        return a;
    }

    private Sku pinSku(JsonObject a) {
        return s.sku(a.get("skuId").getAsInt());
    }

    private List<JsonObject> running(int type) {
        return pinActivities.values().stream().filter(a -> a.get("type").getAsInt() == type && s.now() >= startOf(a)
                && s.now() < endOf(a)).collect(Collectors.toList());
    }

    /** The members that count: those whose order was not cancelled. */
    private List<PinMember> joined(PinEvent e) {
        return e.members.stream().filter(m -> m.orderId == 0 || !"CANCELLED".equals(s.orders.get(m.orderId).state))
                .collect(Collectors.toList());
    }

    private boolean isMember(PinEvent e, User u) {
        return u != null && joined(e).stream().anyMatch(m -> m.userId == u.id);
    }

    /** 1 open, 2 complete (as many members as the activity's countLimit), 3 failed (its time ran out first). */
    private int eventState(PinEvent e) {
        if (joined(e).size() >= pinActivity(e.activityId).get("countLimit").getAsInt()) return 2;
        return s.now() < e.endAt ? 1 : 3;
    }

    /** A lottery's status: 1 not started, 2 running, 3 ended (drawn a day after its end), 4 drawn. */
    private int lotteryStatus(JsonObject a) {
        long now = s.now();
        if (now < startOf(a)) return 1;
        if (now < endOf(a)) return 2;
        return now < endOf(a) + Store.DAY ? 3 : 4;
    }

    /** The draw: the lottery's first complete group wins. */
    private boolean won(PinEvent e) {
        return pinEvents.values().stream().filter(x -> x.activityId == e.activityId && eventState(x) == 2).findFirst().orElse(null) == e;
    }

    private String inviteUrl(PinEvent e) {
        return s.url("/static/couple" + e.id + ".html") + "?pinEventId=" + e.id;
    }

    /** A group-buy activity in the GroupBuyGoodsModel shape; its link opens the group-buy detail. */
    private JsonObject pinItem(JsonObject a, User u) {
        JsonObject it = groupItem(pinSku(a), u);
        String link = "haoshiqi://com.welnelin/couplesbuydetail?pinActivityId=" + a.get("id").getAsInt();
        for (Object[] kv : new Object[][]{{"coupleTitle", a.get("title")}, {"couplePrice", a.get("couplePrice")},
                {"pinActivitiesId", a.get("id")}, {"countLimit", a.get("countLimit")}, {"endTime", endOf(a)},
                {"link", link}, {"schema", link}}) {
            it.add((String) kv[0], Store.j(kv[1]));
        }
        return it;
    }

    /** The group-buy detail (skudetail type 2): the SKU's detail at the group price, with the open groups of others to join. */
    private void pinDetail(Req r, JsonObject d) {
        JsonObject a = openActivity(r.num("bizId", 0));
        int id = a.get("id").getAsInt();
        JsonArray groups = new JsonArray();
        for (PinEvent e : pinEvents.values()) {
            if (e.activityId != id || eventState(e) != 1 || isMember(e, r.user)) continue;
            groups.add(o("id", e.id, "avatar", s.url("/static/avatar.png"), "username", e.members.get(0).name,
                    "countLimit", a.get("countLimit"), "joinCount", joined(e).size(), "endTime", e.endAt, "link", inviteUrl(e)));
        }
        d.addProperty("biz_type", 2);
        d.addProperty("biz_id", id);
        d.add("price", a.get("couplePrice"));
        d.add("pin_activity", o("id", id, "singe_can_buy", true, "single_price", Store.priceOf(pinSku(a)), "couple_can_buy", true,
                "couple_rule_url", s.url("/static/couplerule.html"), "count_limit", a.get("countLimit"),
                "fast_join_list", o("head", "这些小伙伴正在拼团，可直接参与", "list", groups)));
    }

    /** Order init of a group-buy or lottery order: types 3 (group) and 4 (lottery group) at the group price,
     *  starting a group or joining the open one of pinEventId; 2 and 5 buy the SKU alone at its own price. */
    private Object pinOrderInit(Req r) {
        JsonObject a = openActivity(r.num("pinActivitiesId", 0));
        long eventId = r.lng("pinEventId", 0);
        if (eventId != 0 && (!pinEvents.containsKey(eventId) || eventState(pinEvents.get(eventId)) != 1)) {
            throw new ApiError(Store.NOT_FOUND, "该团不存在或已结束");
        }
        r.params.put("skuId", a.get("skuId").getAsString());
        r.params.put("isFastbuy", "1");
        JsonObject out = (JsonObject) orderInit(r, null);
        int type = r.num("orderType", 3);
        if (type != 3 && type != 4) return out;
        String sid = out.get("confirmSid").getAsString();
        Store.Init init = s.inits.get(sid);
        init.pin = a;
        init.pinEventId = eventId;
        return initJson(r.user, sid, init);
    }

    /** A submitted group order starts its group or joins the one it was for; gives the group's invite page ("" for other orders). */
    private String pinJoined(Store.Init init, User u, List<Long> orderIds) {
        if (init.pin == null) return "";
        PinEvent e = pinEvents.get(init.pinEventId);
        if (e == null) {
            e = new PinEvent();
            e.id = nextPinEventId++;
            e.activityId = init.pin.get("id").getAsInt();
            e.createdAt = s.now();
            e.endAt = Math.min(e.createdAt + init.pin.get("groupHours").getAsLong() * 3600, endOf(init.pin));
            pinEvents.put(e.id, e);
        }
        e.members.add(new PinMember(u.id, orderIds.get(0), u.username));
        return inviteUrl(e);
    }

    /** The user's group in the GroupBuyOrderModel shape (lotteryStatus: 1 not drawn yet, 2 not won, 3 won). */
    private JsonObject coupleOrder(PinEvent e, User u) {
        JsonObject a = pinActivity(e.activityId);
        Sku k = pinSku(a);
        long orderId = joined(e).stream().filter(m -> m.userId == u.id).findFirst().get().orderId;
        boolean drawn = a.get("type").getAsInt() == 2 && lotteryStatus(a) == 4;
        return o("id", e.id, "coupleId", e.id, "pin_event_id", e.id, "pinActivitiesId", a.get("id"), "pin_activities_id", a.get("id"),
                "order_id", orderId, "user_id", u.id, "pin_event_status", eventState(e), "coupleTitle", a.get("title"),
                "couplePrice", a.get("couplePrice"), "marketPrice", k.marketPrice, "skuId", k.skuId, "skuPic", s.skuImage(k),
                "endTime", e.endAt, "url", inviteUrl(e), "lotteryStatus", !drawn ? 1 : (won(e) ? 3 : 2),
                "lotteryInfoUrl", s.url("/static/lottery" + a.get("id").getAsInt() + ".html"));
    }

    /** A lottery in the LuckDrawModel (list) and LuckDrawSkuInfoDetail (detail, with skuInfo) shapes. */
    private JsonObject lottery(JsonObject a, User u, boolean detail) {
        Sku k = pinSku(a);
        int id = a.get("id").getAsInt();
        int status = lotteryStatus(a);
        int joinCount = pinEvents.values().stream().filter(e -> e.activityId == id).mapToInt(e -> joined(e).size()).sum();
        JsonObject out = o("pinActivitiesId", id, "type", 2, "title", a.get("title"), "status", status, "startTime", startOf(a),
                "endTime", endOf(a), "lotteryTime", endOf(a) + Store.DAY, "groupPrice", a.get("couplePrice"), "marketPrice", k.marketPrice,
                "singlePrice", Store.priceOf(k), "remindStatus", u != null && lotteryReminders.contains(u.id + ":" + id) ? 1 : 0,
                "skuId", k.skuId, "joinCount", joinCount, "countLimit", a.get("countLimit"), "rule", a.get("rule"),
                "ruleUrl", s.url("/static/lotteryrule.html"), "joinTimesLimit", 1, "canBuy", status == 2 && k.stock > 0 ? 1 : 0,
                "hasBeenLottery", status == 4 ? 1 : 0, "lotteryInfoUrl", s.url("/static/lottery" + id + ".html"),
                "lotteryPics", arr(List.of(s.skuImage(k))), "schema", "haoshiqi://com.welnelin/lotteryactivitydetail?pinActivityId=" + id,
                "h5Link", s.url("/static/lottery" + id + ".html"), "shareInfo", share(k));
        if (detail) {
            JsonObject info = s.item(k, u);
            JsonArray pics = new JsonArray();
            pics.add(s.skuImage(k));
            for (Object[] kv : new Object[][]{{"description", k.description}, {"pics", pics}, {"canDelivery", true},
                    {"canBuy", k.stock > 0 ? 1 : 0}, {"labels", k.labels}, {"ugcBrief", commentBrief(s.commentsOf(k.skuId))},
                    {"merchantInfo", s.merchantJson(s.merchant(k.merchantId), u)}}) {
                info.add((String) kv[0], Store.j(kv[1]));
            }
            out.add("skuInfo", info);
        }
        return out;
    }

    private void pins() {
        for (JsonElement e : s.seed.getAsJsonArray("pinActivities")) pinActivities.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement je : s.seed.getAsJsonArray("pinEvents")) {
            JsonObject x = je.getAsJsonObject();
            PinEvent e = new PinEvent();
            e.id = x.get("id").getAsLong();
            e.activityId = x.get("activityId").getAsInt();
            e.createdAt = s.started - x.get("hoursAgo").getAsLong() * 3600;
            e.endAt = Math.min(e.createdAt + pinActivity(e.activityId).get("groupHours").getAsLong() * 3600, endOf(pinActivity(e.activityId)));
            for (JsonElement m : x.getAsJsonArray("members")) e.members.add(new PinMember(0, 0, m.getAsString()));
            pinEvents.put(e.id, e);
            nextPinEventId = Math.max(nextPinEventId, e.id + 1);
        }
        // The group-buy list: /common/pinindex gives the first page (and no header buttons), /product/coupleskulist the next ones.
        on(r -> o("list", Store.page(running(1), r, 10, a -> pinItem(a, r.user)).get("list"), "subButtonList", new JsonArray()),
                "/common/pinindex");
        on(r -> Store.page(running(1), r, 10, a -> pinItem(a, r.user)), "/product/coupleskulist");
        on(this::pinOrderInit, "/order/coupleorderinit");
        on(r -> {
            // The user's groups: type 1 open, 2 complete, 3 failed; listType 1 group buys, 2 lotteries. Newest first.
            User u = r.login();
            List<PinEvent> mine = new ArrayList<>();
            for (PinEvent e : pinEvents.values()) {
                if (pinActivity(e.activityId).get("type").getAsInt() == r.num("listType", 1) && eventState(e) == r.num("type", 1)
                        && isMember(e, u)) mine.add(0, e);
            }
            return Store.page(mine, r, 20, e -> coupleOrder(e, u));
        }, "/user/usercouplelist");
        on(r -> {
            // The invite page of a group, by pinEventId or by one of its orders: join it while it is open
            // (actionType 2), else start a new group (actionType 1).
            long orderId = r.lng("orderId", -1);
            PinEvent e = r.has("pinEventId") ? pinEvents.get(r.lng("pinEventId", 0))
                    : pinEvents.values().stream().filter(x -> x.members.stream().anyMatch(m -> m.orderId == orderId)).findFirst().orElse(null);
            if (e == null) throw new ApiError(Store.NOT_FOUND, "活动不存在或已结束");
            JsonObject a = openActivity(e.activityId);
            int state = eventState(e), limit = a.get("countLimit").getAsInt();
            boolean member = isMember(e, r.user);
            boolean owner = r.user != null && e.members.get(0).userId == r.user.id;
            int action = state == 1 && !member ? 2 : 1;
            return o("pinEventId", e.id, "pinActivitiesId", a.get("id"), "skuId", a.get("skuId"), "skuAmount", 1,
                    "orderType", a.get("type").getAsInt() == 2 ? 4 : 3, "countLimit", limit, "restCount", Math.max(0, limit - joined(e).size()),
                    "pinEventStatus", state, "isOwner", owner, "owner", e.members.get(0).userId, "isJoin", member ? 1 : 0,
                    "actionType", action, "buttonText", state == 1 && member ? "邀请好友" : (action == 2 ? "一键参团" : "我也开一团"),
                    "shareUrl", inviteUrl(e), "shareInfo", share(pinSku(a)));
        }, "/order/coupleeventjoin");
        on(r -> Store.page(pinActivities.values().stream().filter(a -> a.get("type").getAsInt() == 2).collect(Collectors.toList()),
                r, 20, a -> lottery(a, r.user, false)), "/market/lotteryactivitylist");
        on(r -> lottery(pinActivity(r.num("pinActivitiesId", 0)), r.user, true), "/market/lotteryactivityinfo");
        on(r -> {
            // Remind me when a lottery starts: type 1 asks, 2 cancels; only before it starts.
            User u = r.login();
            JsonObject a = pinActivity(r.num("pinActivitiesId", 0));
            if (lotteryStatus(a) != 1) throw new ApiError(Store.BAD_STATE, "活动已开始");
            if (r.num("type", 1) == 2) lotteryReminders.remove(u.id + ":" + a.get("id").getAsInt());
            else lotteryReminders.add(u.id + ":" + a.get("id").getAsInt());
            return o("res", true);
        }, "/market/subscribelottery");
    }
}
