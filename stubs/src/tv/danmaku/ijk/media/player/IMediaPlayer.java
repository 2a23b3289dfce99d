// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player), which no registry serves.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    /**
     * This is the only method here; ijkplayer's interface declares many more.
     */
    void start();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
