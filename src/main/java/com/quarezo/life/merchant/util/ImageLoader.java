package com.quarezo.life.merchant.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 简单网络图片加载（HttpURLConnection + BitmapFactory）
 * 后台下载解码，主线程设置；失败时保留兜底色
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";

    private static final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ImageLoader");
        t.setDaemon(true);
        return t;
    });

    public static void load(String url, ImageView imageView, int fallbackColor) {
        // 先显示兜底色，并清掉复用 View 上的旧图
        imageView.setImageDrawable(null);
        imageView.setBackgroundColor(fallbackColor);
        // 记录 View 当前要显示的 URL，复用后旧请求的结果不再设置
        imageView.setTag(url);
        executor.execute(() -> {
            Bitmap bitmap = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "图片加载失败: " + url + " " + e.getMessage());
            } finally {
                if (conn != null) conn.disconnect();
            }
            if (bitmap == null) return;
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(result);
                }
            });
        });
    }
}
