/*
 * Finishes setup once the player is prepared: marks the view prepared, notifies its listener,
 * enables the controller and records the video size, then applies any pending seek and start. When
 * both dimensions are nonzero, the surface is fixed to them, and the pending actions run only if
 * the surface already has exactly that size; otherwise they wait for
 * VideoSurfaceCallback.surfaceChanged. A width or height of 0 gets the seek and start at once.
 */
package com.garrato;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoView videoView;

    VideoPreparedListener(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaplayer) {
        videoView.mIsPrepared = true;
        if(videoView.mOnPreparedListener != null) {
            videoView.mOnPreparedListener.onPrepared(videoView.mMediaPlayer);
        }
        if(videoView.mMediaController != null) {
            videoView.mMediaController.setEnabled(true);
        }
        videoView.mVideoWidth = mediaplayer.getVideoWidth();
        videoView.mVideoHeight = mediaplayer.getVideoHeight();
        int i = videoView.mSeekWhenPrepared;
        if(videoView.mVideoWidth != 0 && videoView.mVideoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.mVideoWidth, videoView.mVideoHeight);
            // For a 640x360 video on a 640x360 surface, the seek and start run here; on any other
            // surface size they stay pending until surfaceChanged reports a match.
            if(videoView.mSurfaceWidth == videoView.mVideoWidth && videoView.mSurfaceHeight == videoView.mVideoHeight) {
                if(i != 0) {
                    videoView.mMediaPlayer.seekTo(i);
                    i = 0;
                    videoView.mSeekWhenPrepared = i;
                }
                if(videoView.mStartWhenPrepared) {
                    videoView.mMediaPlayer.start();
                    videoView.mStartWhenPrepared = false;
                    if(videoView.mMediaController != null) {
                        videoView.mMediaController.show();
                    }
                } else if(!videoView.isPlaying() && (i != 0 || videoView.getCurrentPosition() > 0) && videoView.mMediaController != null) {
                    videoView.mMediaController.show(0);
                }
            }
        } else {
            if(i != 0) {
                videoView.mMediaPlayer.seekTo(i);
                i = 0;
                videoView.mSeekWhenPrepared = i;
            }
            if(videoView.mStartWhenPrepared) {
                videoView.mMediaPlayer.start();
                videoView.mStartWhenPrepared = false;
            }
        }
    }
}
