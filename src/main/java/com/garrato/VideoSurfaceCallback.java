/*
 * Tracks the view's drawing surface. Creation stores the holder and opens the video; destruction
 * drops the holder, hides the controller, and resets, releases and clears the player. A size
 * change records the new surface size and, for a prepared player whose video size matches it
 * exactly, applies any pending seek and starts playback.
 */
package com.garrato;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {

    final VideoView videoView;

    VideoSurfaceCallback(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        videoView.mSurfaceWidth = j;
        videoView.mSurfaceHeight = k;
        // flag ends true only for a non-null, prepared player whose video is exactly j by k, such
        // as a 640x360 video on a 640x360 surface.
        boolean flag = false;
        if(videoView.mMediaPlayer != null) {
            flag = false;
            if(videoView.mIsPrepared) {
                flag = false;
                if(videoView.mVideoWidth == j) {
                    flag = false;
                    if(videoView.mVideoHeight == k) {
                        flag = true;
                    }
                }
            }
        }
        int l = videoView.mSeekWhenPrepared;
        if(flag) {
            if(l != 0) {
                videoView.mMediaPlayer.seekTo(l);
                l = 0;
                videoView.mSeekWhenPrepared = l;
            }
            // Starts whenever the sizes match, without consulting mStartWhenPrepared.
            videoView.mMediaPlayer.start();
            if(videoView.mMediaController != null) {
                videoView.mMediaController.show();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        videoView.mSurfaceHolder = surfaceholder;
        videoView.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        videoView.mSurfaceHolder = null;
        if(videoView.mMediaController != null) {
            videoView.mMediaController.hide();
        }
        if(videoView.mMediaPlayer != null) {
            videoView.mMediaPlayer.reset();
            videoView.mMediaPlayer.release();
            // Clearing the field lets later null checks on mMediaPlayer see that no player exists.
            videoView.mMediaPlayer = null;
        }
    }
}
