/*
 * Signals a new order by vibrating for 300 ms and then playing the device's default notification
 * sound through a single MediaPlayer kept in a static field. Each play call first releases any
 * earlier player, so at most one alert sound is held at a time, and the player releases itself
 * when playback completes. release() lets callers free a player that is still playing.
 */
package com.quarezo.life.merchant.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

/**
 * 新订单音频提示 - 使用 Android 内置 MediaPlayer 播放提示音 + 震动
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";
    /**
     * Shared by every call, and set to null whenever it is released, so the next play call and
     * release() can tell there is nothing to free.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * 播放新订单提示（系统通知音 + 震动）
     */
    public static void playNewOrderSound(Context context) {
        // 震动
        vibrate(context, 300);

        // 播放系统通知音
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mediaPlayer.setDataSource(context, notificationUri);
            // prepare() blocks until the source is ready; any setup failure lands in the catch and
            // is only logged, after the vibration has already fired.
            mediaPlayer.prepare();

            mediaPlayer.setOnCompletionListener(mp -> {
                mp.release();
                mediaPlayer = null;
            });

            mediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "播放提示音失败", e);
        }
    }

    /**
     * 震动
     */
    private static void vibrate(Context context, int milliseconds) {
        try {
            // A missing vibrator, or any exception while vibrating, is ignored so the sound is
            // still attempted.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
            }
        } catch (Exception ignored) { }
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
