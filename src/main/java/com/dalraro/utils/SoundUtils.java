/*
 * Plays a raw sound resource once.
 */
package com.dalraro.utils;

import android.media.MediaPlayer;

import com.dalraro.service.LHApplication;

/**
 * 播放提示音
 */
public class SoundUtils {

    /**
     * 播放 raw 目录下的音频，播完释放
     */
    public static void playSoundByMedia(int rawId) {
        // create already prepares the player and returns null on failure. Each call gets its own
        // player, which is released when playback ends.
        MediaPlayer player = MediaPlayer.create(LHApplication.getInstance(), rawId);
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
