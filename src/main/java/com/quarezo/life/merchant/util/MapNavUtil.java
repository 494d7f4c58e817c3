/*
 * Opens navigation to a coordinate and address in an external map app. navigate tries three apps
 * in a fixed order; each is identified by a package constant and checked with isInstalled before
 * its URI is built. The first app that starts ends the chain, and the generic geo: intent is the
 * last resort. Each opener returns false both when its app is absent and when starting it throws,
 * so the next one is tried.
 */
package com.quarezo.life.merchant.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * 地图导航工具 — 商家端用
 * 优先打开已装高德/百度/腾讯地图，降级到系统地图（geo:）。
 */
public class MapNavUtil {

    public static final String PKG_AMAP = "com.autonavi.minimap";
    public static final String PKG_BAIDU = "com.baidu.BaiduMap";
    public static final String PKG_TENCENT = "com.tencent.map";

    public static boolean isInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Any exception, including the one thrown for an absent package, is read as not
            // installed.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openAmapNav(@NonNull Context context, double lat, double lng, @NonNull String address) {
        if (!isInstalled(context, PKG_AMAP)) return false;
        try {
            // The address is URI-encoded because it goes into a query parameter; lat and lng are
            // appended as decimal text.
            String uri = "androidamap://navi?sourceApplication=maomingmerchant"
                    + "&poiname=" + Uri.encode(address)
                    + "&lat=" + lat
                    + "&lon=" + lng
                    + "&dev=0&style=2";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openBaiduNav(@NonNull Context context, double lat, double lng, @NonNull String address) {
        if (!isInstalled(context, PKG_BAIDU)) return false;
        try {
            // This app gets converted coordinates marked coord_type=bd09ll, while the other
            // openers pass lat and lng unchanged. The address is not used in this URI.
            double[] bd = gcj02ToBd09(lat, lng);
            String uri = "baidumap://map/direction?destination=" + bd[0] + "," + bd[1]
                    + "&coord_type=bd09ll&mode=driving&src=maomingmerchant";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean openTencentNav(@NonNull Context context, double lat, double lng, @NonNull String address) {
        if (!isInstalled(context, PKG_TENCENT)) return false;
        try {
            String uri = "qqmap://map/routeplan?type=drive"
                    + "&to=" + Uri.encode(address)
                    + "&tocoord=" + lat + "," + lng
                    + "&referer=maomingmerchant";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openSystemMap(@NonNull Context context, double lat, double lng, @NonNull String address) {
        try {
            // A zero in either coordinate is taken as unknown. For lat 0 and lng 110, the URI
            // becomes geo:0,0 with only the address as the query.
            String uri = (lat != 0 && lng != 0)
                    ? "geo:" + lat + "," + lng + "?q=" + Uri.encode(address)
                    : "geo:0,0?q=" + Uri.encode(address);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception ignored) {
        }
    }

    public static void openBrowserAmap(@NonNull Context context, double lat, double lng, @NonNull String address) {
        try {
            // This web URL puts longitude before latitude, the reverse of the geo: and app URIs.
            String url = "https://uri.amap.com/navigation?to=" + lng + "," + lat
                    + "&toName=" + Uri.encode(address) + "&mode=car&coordinate=gaode";
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }

    public static void navigate(@NonNull Context context, double lat, double lng, @NonNull String address) {
        if (openAmapNav(context, lat, lng, address)) return;
        if (openBaiduNav(context, lat, lng, address)) return;
        if (openTencentNav(context, lat, lng, address)) return;
        // Returns nothing; a failure to start the geo: intent is swallowed, so the user may see no
        // response.
        openSystemMap(context, lat, lng, address);
    }

    /**
     * Shifts the point in polar form around the origin, nudging the radius and angle by small sine
     * and cosine terms, then adds fixed offsets. The result array is ordered latitude first to
     * match the destination parameter.
     */
    private static double[] gcj02ToBd09(double lat, double lng) {
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }
}
