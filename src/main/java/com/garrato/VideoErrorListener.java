/*
 * Logs each player error with both codes under the view's tag, hides any media controller and lets
 * the view's error listener see it first. Returning true tells MediaPlayer the error was handled,
 * so its completion callback does not follow.
 */
package com.garrato;

import android.media.MediaPlayer;
import android.util.Log;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoView videoView;

    VideoErrorListener(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
        Log.d(videoView.TAG, (new StringBuilder("Error: ")).append(i).append(",").append(j).toString());
        if(videoView.mMediaController != null) {
            videoView.mMediaController.hide();
        }
        if((videoView.mOnErrorListener == null || !videoView.mOnErrorListener.onError(videoView.mMediaPlayer, i, j)) && videoView.getWindowToken() != null) {
            android.content.res.Resources resources = videoView.mContext.getResources();
        }
        return true;
    }
}
