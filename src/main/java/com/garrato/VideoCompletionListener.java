/*
 * On completion, hides the view's media controller if there is one, then forwards the event to the
 * view's own completion listener, passing the view's player rather than the callback's argument.
 */
package com.garrato;

import android.media.MediaPlayer;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoView videoView;

    VideoCompletionListener(VideoView videoview) {
        videoView = videoview;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaplayer) {
        if(videoView.mMediaController != null) {
            videoView.mMediaController.hide();
        }
        if(videoView.mOnCompletionListener != null) {
            videoView.mOnCompletionListener.onCompletion(videoView.mMediaPlayer);
        }
    }
}
