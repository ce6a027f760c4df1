/*
 * Gets the device location and offers navigation to a given point. getLocation asks for fine and
 * coarse location permission through PermissionRequest. If permission is granted, it starts a
 * locate through LocationUtils and passes success or failure on to the caller's callback. If
 * permission is refused, it calls onRefuse with the activity and the flag. showDialog builds on
 * getLocation: after a successful locate it shows a bottom sheet with two map choices, and each
 * choice launches a VIEW intent with a route URI that ends at the given coordinates.
 */
package com.welnelin.android.haoshiqi.location;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocation;
import com.welnelin.android.haoshiqi.R;
import com.welnelin.android.haoshiqi.utils.PermissionRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class Navigate {

    /**
     * The callback may be null, and every branch checks for that, so a null callback still runs
     * the permission request and the locate but reports nothing. finishTopActivity is used only
     * when permission is refused, where it goes to onRefuse.
     */
    public static void getLocation(final Activity activity, final LocationCallback callback,final Boolean finishTopActivity) {
        PermissionRequest.requestPermissions(activity
                , new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
                , "“优鲜集”想访问你的定位"
                , "这有助于为您提供更精准的商品信息和更高效的配送服务"
                , false, new PermissionRequest.PermissionListener() {
                    @Override
                    public void onRequestSuccess() {
                        // A new wrapper callback is passed instead of the caller's own, so the
                        // null checks can sit between LocationUtils and the caller.
                        LocationUtils.startLocate(new LocationCallback() {
                            @Override
                            public void onLocateFail() {
                                if (callback != null) {
                                    callback.onLocateFail();
                                }
                            }

                            @Override
                            public void onLocateSuc(AMapLocation aMapLocation) {
                                if (callback != null) {
                                    callback.onLocateSuc(aMapLocation);
                                }
                            }

                        });
                    }

                    // When permission is refused no locate is started; what happens to the
                    // activity is left to the caller's onRefuse.
                    @Override
                    public void onRequestFail() {
                        if (callback != null) {
                            callback.onRefuse(activity,finishTopActivity);
                        }
                    }
                });
    }

    public static void showDialog(final Activity context, final Double lat, final Double lon, final String name,final Boolean finishTopActivity) {
        // The try covers only the synchronous call to getLocation. The code inside the callbacks
        // and click listeners runs later and is outside this catch.
        try {
            getLocation(context, new LocationCallback() {
                @Override
                public void onLocateSuc(final AMapLocation aMapLocation) {
                    // The sheet is built only on a successful locate. A failed locate reaches the
                    // empty onLocateFail below, and a refused permission reaches onRefuse, so
                    // neither shows a sheet.
                    View view = context.getLayoutInflater().inflate(R.layout.layout_alert_sheet, null);
                    final BottomSheetDialog mBottomDialogNotificationAction = new BottomSheetDialog(context,R.style.TransparentBottomSheetDialog);
                    mBottomDialogNotificationAction.setContentView(view);
                    mBottomDialogNotificationAction.show();
                    // One intent is created for each dialog and shared by both item listeners.
                    // Each click sets new data on it before starting the activity.
                    final Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");

                    view.findViewById(R.id.gaode_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialogNotificationAction.dismiss();
                            // Builds a route-planning URI whose destination is name, lat and lon;
                            // for example, name "Shop", lat 30.5 and lon 114.3 give
                            // dname=Shop&dlat=30.5&dlon=114.3. appendQueryParameter encodes each
                            // value, so a name with spaces or Chinese text is passed safely.
                            Uri.Builder builder = Uri.parse("amapuri://route/plan/").buildUpon();
                            builder.appendQueryParameter("sourceApplication", "com.welnelin.android.haoshiqi");
                            builder.appendQueryParameter("sid", "BGVIS1");
                            builder.appendQueryParameter("t", "0");
                            builder.appendQueryParameter("dev", "0");
                            builder.appendQueryParameter("dname", name);
                            builder.appendQueryParameter("did", "BGVIS2");
                            builder.appendQueryParameter("dlat", lat.toString());
                            builder.appendQueryParameter("dlon", lon.toString());
                            Uri uri = builder.build();
                            intent.setData(uri);
                            // setPackage lets only that package handle the intent. If it is not
                            // installed, startActivity throws ActivityNotFoundException, which is
                            // caught below, so the tap only closes the sheet.
                            intent.setPackage("com.autonavi.minimap");
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    view.findViewById(R.id.baidu_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri.Builder builder = Uri.parse("baidumap://map/direction").buildUpon();
                            // The origin comes from the located position as "lat,lon", for example
                            // "30.52,114.31". coord_type gcj02 states the coordinate system for
                            // both origin and destination.
                            builder.appendQueryParameter("origin", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                            builder.appendQueryParameter("destination", lat.toString() + "," + lon.toString());
                            builder.appendQueryParameter("coord_type", "gcj02");
                            builder.appendQueryParameter("src", "com.welnelin.android.haoshiqi");
                            intent.setData(builder.build());
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    view.findViewById(R.id.alert_sheet_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mBottomDialogNotificationAction.dismiss();
                        }
                    });
                    // design_bottom_sheet is the container id used by the Material bottom sheet.
                    // Clearing its background lets the transparent dialog style and the inflated
                    // layout set the look.
                    FrameLayout bottomSheet = mBottomDialogNotificationAction.findViewById(R.id.design_bottom_sheet);
                    bottomSheet.setBackground(null);

                }

                @Override
                public void onLocateFail() {

                }
            },finishTopActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
