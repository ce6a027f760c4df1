/*
 * Routes navigation between native screens and Flutter pages through FlutterBoost. canJump
 * normalises a route path, opens the matching Flutter page and returns true, or returns false when
 * no enabled Flutter page fits. setUpFlutterRoute registers the delegate FlutterBoost calls when a
 * Flutter page asks for a route. Native routes go through JumpService or the order-confirm screen,
 * and Flutter routes are launched in an activity container. It also adds HSQFlutterPlugin to each
 * engine.
 */
package com.welnelin.android.haoshiqi.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.haoshiqi.flutter.HSQFlutterActivity;
import com.welnelin.android.haoshiqi.flutter.HSQFlutterPlugin;
import com.welnelin.android.haoshiqi.flutter.HSQTransparencyActivity;
import com.welnelin.android.haoshiqi.model.Config;
import com.welnelin.android.haoshiqi.model.User;
import com.welnelin.android.haoshiqi.shopcar.buy.model.BuySkuItem;
import com.welnelin.android.haoshiqi.shopcar.buy.view.OrderConfirmActivity;
import com.google.gson.Gson;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import io.flutter.embedding.android.FlutterActivityLaunchConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HSQFlutterJump {

    /**
     * Need flutter or native jump
     */
    public static boolean canJump(Context context, Scheme scheme, String path) {
        // Slashes are stripped, so "/detail" becomes "detail" before matching.
        if(!TextUtils.isEmpty(path)) {
            path = path.replace("/","");
        }
        // A path listed in JumpService.needLoginPath becomes "login" when no user is logged in.
        // "login" has no case below, so such paths return false unless RouteMapping maps it to a
        // handled name.
        for (String needLoginPath : JumpService.needLoginPath) {
            if (needLoginPath.equals(path) && !User.isLogged()) {
                path = "login";
                break;
            }
        }

        try {
            // RouteMapping can rename a path, and a key mapped to an empty value returns false.
            // Lookup errors are ignored and leave the path unchanged.
            if (RouteMapped.RouteMapping.containsKey(path)) {
                String mappedPath = RouteMapped.RouteMapping.get(path);
                if(TextUtils.isEmpty(mappedPath)) {
                    return false;
                }
                path = mappedPath;
            }
        }catch (Throwable e) {
        }

        // Needed because a switch on a null String throws a NullPointerException.
        if (path == null) {
            return false;
        }
        switch (path) {
            // Each case first checks Config.supportFlutter for its page name, so a disabled page
            // returns false and is not opened.
            case "detail": { //product_detail
                if(!Config.supportFlutter("product_detail_v1")) {
                    return false;
                }
                // sku_id and tag_sku_type go in as ints, and id is the same sku id as a string. If
                // page_source or progressOptimize is null, String.valueOf turns it into the text
                // "null".
                Map<String, Object> arguments = new HashMap<>();
                arguments.put("sku_id", scheme.getInt("id"));
                arguments.put("tag_sku_type", scheme.getInt("type"));
                arguments.put("id", String.valueOf(scheme.getInt("id")));
                arguments.put("module_name_class1", scheme.getString("module_name_class1",""));
                arguments.put("module_name_class2", scheme.getString("module_name_class2",""));
                arguments.put("page_source", String.valueOf(scheme.getString("page_source")));
                arguments.put("progressOptimize", String.valueOf(scheme.getString("progressOptimize")));
                FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                builder.pageName("product_detail_v1");
                builder.arguments(arguments);
                FlutterBoostRouteOptions options = builder.build();
                FlutterBoost.instance().open(options);
                return true;
            }
            case "my-task": {
                if(!Config.supportFlutter("my-task")) {
                    return false;
                }
                FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                builder.pageName("my-task");
                FlutterBoostRouteOptions options = builder.build();
                FlutterBoost.instance().open(options);
                return true;
            }
            case "aboutUsPage": {
                if(!Config.supportFlutter("aboutUsPage")) {
                    return false;
                }
                FlutterBoostRouteOptions.Builder builder = new FlutterBoostRouteOptions.Builder();
                builder.pageName("aboutUsPage");
                FlutterBoostRouteOptions options = builder.build();
                FlutterBoost.instance().open(options);
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Sets up FlutterBoost with this delegate; the final lambda adds HSQFlutterPlugin to each
     * engine's plugins.
     */
    public static void setUpFlutterRoute(Application application) {
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {
            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions options) {
                if (options.pageName().equals("web")) {
                    JumpService.jump((String) options.arguments().get("url"));
                } else if (options.pageName().equals("detail")) {
                    String page_source = (String) options.arguments().get("page_source");
                    // The id argument is cast to Integer, so it must arrive as an int; page_source
                    // is appended as a query parameter to the formatted detail route.
                    Uri.Builder builder = Uri.parse(RouteMapped.format("/detail?id=%s", (Integer) options.arguments().get("id"))).buildUpon();
                    builder.appendQueryParameter("page_source", page_source);

                    JumpService.jump(builder.build().toString());
                }else if(options.pageName().equals("tab")) {  //首页tab切换
                    // Index 0 opens home, and 1 to 4 select special-zone, shopping-cart, category
                    // and profile; any other index does nothing.
                    int index = (int) options.arguments().get("index");
                    if (index == 0) {
                        JumpService.goHome();
                    } else if (index == 1) {
                        JumpService.goHome("special-zone");
                    } else if (index == 2) {
                        JumpService.goHome("shopping-cart");
                    } else if (index == 3) {
                        JumpService.goHome("category");
                    } else if (index == 4) {
                        JumpService.goHome("profile");
                    }
                }else if(options.pageName().equals("order-commit2")) { //直接提交订单
                    // Only the first entry of skusInfo is used. That map is turned into JSON and
                    // then into a BuySkuItem with Gson, and it goes to fastBuy with the order
                    // type, module names, member flag and the options.
                    ArrayList skusInfoJson = (ArrayList) options.arguments().get("skusInfo");

                    JSONObject ob = new JSONObject((Map) skusInfoJson.get(0));
                    BuySkuItem buySkuItem = new Gson().fromJson(ob.toString(), BuySkuItem.class);
                    // String.valueOf accepts orderType of any type, so the number 1 becomes "1".
                    String orderType = String.valueOf(options.arguments().get("orderType"));
                    Boolean isCheckedMember = (Boolean) options.arguments().get("isCheckedMember");
                    String module_name_class1 = (String) options.arguments().get("module_name_class1");
                    String module_name_class2 = (String) options.arguments().get("module_name_class2");
                    OrderConfirmActivity.fastBuy(application, orderType, buySkuItem, module_name_class1, module_name_class2, isCheckedMember, options);

                } else if (options.pageName().equals("login")) {
                    JumpService.jump(RouteMapped.format("/login"));
                } else {
                    JumpService.jump(options.pageName());
                }
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions options) {
                // Null arguments are replaced with an empty map so that urlParams always receives
                // a map.
                Map params = options.arguments() != null ? options.arguments() : new HashMap();
                // When opaque() is true, the page opens in HSQFlutterActivity with an opaque
                // background. Otherwise it opens in HSQTransparencyActivity with a transparent
                // background.
                Class targetClass = options.opaque() ? HSQFlutterActivity.class : HSQTransparencyActivity.class;
                FlutterActivityLaunchConfigs.BackgroundMode mode = options.opaque() ? FlutterActivityLaunchConfigs.BackgroundMode.opaque : FlutterActivityLaunchConfigs.BackgroundMode.transparent;
                // The engine is not destroyed with the activity, and uniqueId and pageName are
                // handed to the container as its id and url.
                FlutterBoostActivity.CachedEngineIntentBuilder intentBuilder = new FlutterBoostActivity.CachedEngineIntentBuilder(targetClass);
                intentBuilder.backgroundMode(mode);
                intentBuilder.destroyEngineWithActivity(false);
                intentBuilder.uniqueId(options.uniqueId());
                intentBuilder.url(options.pageName());
                intentBuilder.urlParams(params);
                // The intent is built from FlutterBoost's current activity and started from it
                // with the route's request code, so any result returns to that activity.
                Intent intent = intentBuilder.build(FlutterBoost.instance().currentActivity());
                // options.requestCode() is passed as the request code.
                FlutterBoost.instance().currentActivity().startActivityForResult(intent, options.requestCode());
            }
        }, engine -> engine.getPlugins().add(new HSQFlutterPlugin()));
    }

}
