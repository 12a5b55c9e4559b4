/*
 * On a size change, re-reads the dimensions from the player rather than the callback arguments and
 * stores them on the view. When both are nonzero, it fixes the surface holder to that size; a zero
 * dimension leaves the holder as it was.
 */
package com.garrato;

import android.media.MediaPlayer;

final class VideoViewSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final VideoView videoView;

    VideoViewSizeListener(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaplayer, int i, int j) {
        videoView.mVideoWidth = mediaplayer.getVideoWidth();
        videoView.mVideoHeight = mediaplayer.getVideoHeight();
        if(videoView.mMyChangeLinstener != null) {
            VideoChangeListener videochangelistener = videoView.mMyChangeLinstener;
        }
        if(videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0)
            videoView.getHolder().setFixedSize(videoView.mVideoWidth, videoView.mVideoHeight);
    }
}
