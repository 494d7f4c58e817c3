/*
 * Gets a device location and reports it to the backend as the merchant's position. reportOnce
 * reads the merchant id and asks requestCurrentLocation for one fix, then passes a non-null result
 * to uploadLocation. uploadLocation first fetches the merchant's stored location to keep its
 * radius and address, then sends the new coordinates together with them. requestCurrentLocation
 * listens on both the network and GPS providers and races the first fix against a timeout that
 * falls back to getLastLocation.
 */
package com.quarezo.life.merchant.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONObject;

/**
 * 商家端自动定位上报。
 * 优先实时定位，超时则退到缓存位置。
 */
public class LocationReporter {

    private static final String TAG = "LocationReporter";
    /**
     * How long requestCurrentLocation waits for a live fix before reading the cached one.
     */
    private static final long LOCATION_TIMEOUT_MS = 10_000L;

    /** 定位上报间隔（ms）。 */
    public static final long INTERVAL_MS = 60_000L;

    public interface LocationCallback {
        void onResult(@Nullable Location location);
    }

    private LocationReporter() {}

    /** 获取缓存定位。需要定位权限。 */
    @Nullable
    public static Location getLastLocation(@NonNull Context ctx) {
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) return null;
            // Returns null when both providers are off, even if a cached fix exists.
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                return null;
            }
            // The network provider's cached fix is preferred; the GPS one is read only when the
            // network provider has none.
            Location loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (loc == null) loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return loc;
        } catch (SecurityException se) {
            Log.w(TAG, "无定位权限，跳过自动定位");
            return null;
        } catch (Exception e) {
            Log.w(TAG, "获取定位缓存异常: " + e.getMessage());
            return null;
        }
    }

    /** 实时获取一次定位。 */
    public static void requestCurrentLocation(@NonNull Context ctx, @NonNull LocationCallback cb) {
        try {
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            // On these early-return paths the callback runs synchronously on the caller's thread.
            // Fixes and timeouts arrive later on the main thread.
            if (lm == null) { cb.onResult(null); return; }
            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    && !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                cb.onResult(null);
                return;
            }

            // This handler is private to this call, so clearing all its messages below cancels
            // only this call's timeout.
            Handler handler = new Handler(Looper.getMainLooper());
            // A one-element array, so the listener and the timeout can both read and set the flag.
            // Both run on the main looper, and whichever runs first sets it while the other
            // returns, so cb.onResult is called once.
            final boolean[] done = {false};
            final LocationListener listener = new LocationListener() {
                @Override public void onLocationChanged(@Nullable Location loc) {
                    if (done[0]) return;
                    if (loc == null) return;
                    done[0] = true;
                    // The same listener is registered with both providers, so removing it stops
                    // updates from both.
                    try { lm.removeUpdates(this); } catch (Exception ignored) {}
                    handler.removeCallbacksAndMessages(null);
                    Log.i(TAG, "实时定位成功: " + loc.getLatitude() + "," + loc.getLongitude() + " provider=" + loc.getProvider());
                    cb.onResult(loc);
                }
                @Override public void onStatusChanged(String p, int s, Bundle e) {}
                @Override public void onProviderEnabled(String p) {}
                @Override public void onProviderDisabled(String p) {}
            };

            // 请求定位
            try {
                // Each provider is requested separately and its failure is swallowed, so one
                // unavailable provider does not stop the other. A missing permission is swallowed
                // here too, leaving the timeout to report getLastLocation's null.
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, listener, Looper.getMainLooper());
            } catch (Exception ignored) {}
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, listener, Looper.getMainLooper());
            } catch (Exception ignored) {}

            // 超时回退
            Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    if (done[0]) return;
                    done[0] = true;
                    try { lm.removeUpdates(listener); } catch (Exception ignored) {}
                    Log.w(TAG, "实时定位超时，回退读缓存");
                    cb.onResult(getLastLocation(ctx));
                }
            };
            // If no fix arrives within LOCATION_TIMEOUT_MS, the runnable hands back the cached
            // location, which may itself be null.
            handler.postDelayed(timeout, LOCATION_TIMEOUT_MS);

        } catch (SecurityException se) {
            Log.w(TAG, "无定位权限，跳过自动定位");
            cb.onResult(null);
        } catch (Exception e) {
            Log.w(TAG, "实时定位请求异常: " + e.getMessage());
            cb.onResult(null);
        }
    }

    /**
     * 单次自动定位上报。
     * 实时获取坐标，然后上报到后端。
     */
    public static void reportOnce(@NonNull Context ctx) {
        try {
            TokenManager tm = new TokenManager(ctx);
            String merchantId = tm.getMerchantId();
            // Without a stored merchant id, nothing is requested or sent.
            if (merchantId == null || merchantId.isEmpty()) return;

            requestCurrentLocation(ctx, new LocationCallback() {
                @Override public void onResult(@Nullable Location loc) {
                    // No fix means nothing is uploaded, and nothing here retries.
                    if (loc == null) return;
                    uploadLocation(ctx, merchantId, loc);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "自动定位上报异常: " + e.getMessage());
        }
    }

    private static void uploadLocation(@NonNull Context ctx, @NonNull String merchantId, @NonNull Location loc) {
        try {
            double lat = loc.getLatitude();
            double lng = loc.getLongitude();
            ApiService api = ApiService.getInstance();

            // 先获取当前商家位置信息（保留地址和服务半径）
            api.getMerchantLocation(merchantId, new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    try {
                        JSONObject locObj = json.optJSONObject("location");
                        // Accepts the stored location either nested under "location" or at the top
                        // level of the response.
                        if (locObj == null) locObj = json;
                        // When a value is absent the defaults are radius 5000 and an empty
                        // address, and these are then written back as the merchant's values.
                        int radius = locObj.optInt("serviceRadius", 5000);
                        String address = locObj.optString("address", "");

                        JSONObject body = new JSONObject();
                        body.put("merchantId", merchantId);
                        body.put("latitude", lat);
                        body.put("longitude", lng);
                        body.put("serviceRadius", radius);
                        body.put("address", address);

                        // Sends a full record so the stored address and radius survive the
                        // coordinate update. If the first fetch fails, its onError skips the
                        // upload entirely.
                        api.setMerchantLocation(body, new ApiService.ApiCallback() {
                            @Override public void onSuccess(JSONObject json) {
                                Log.i(TAG, "自动定位上报成功");
                            }
                            @Override public void onError(String message) {
                                Log.w(TAG, "自动定位上报失败: " + message);
                            }
                        });
                        // Logged once the request is issued, before its result is known.
                        Log.i(TAG, "自动定位上报: " + lat + "," + lng + " radius=" + radius);
                    } catch (Exception e) {
                        Log.w(TAG, "自动定位上报组装失败: " + e.getMessage());
                    }
                }
                @Override public void onError(String message) {
                    Log.w(TAG, "获取商家位置失败(自动定位跳过): " + message);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "自动定位上报异常: " + e.getMessage());
        }
    }
}
