/*
 * Copies each buffering percentage the player reports into the view's mCurrentBufferPercentage,
 * overwriting the previous value.
 */
package com.garrato;

import android.media.MediaPlayer;

final class VideoBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final VideoView videoView;

    VideoBufferingListener(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaplayer, int i) {
        videoView.mCurrentBufferPercentage = i;
    }
}
