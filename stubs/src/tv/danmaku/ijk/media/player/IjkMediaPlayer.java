// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which no registry serves
// and whose decoder is a native library. A plain player: it keeps its data source, display and
// state and reports preparation on the main thread (an error for an empty source), but opens no
// stream and draws no frames.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    /** MediaPlayer's MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO. */
    private static final int MEDIA_ERROR_UNKNOWN = 1, MEDIA_ERROR_IO = -1004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String dataSource;
    private SurfaceHolder display;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;

    /** The native libraries: nothing to load here. */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    public void setDataSource(String path) throws IOException {
        if (released || dataSource != null) {
            throw new IllegalStateException("setDataSource in a wrong state");
        }
        dataSource = path;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    /** Listeners may be set after this call: the outcome is posted to the main thread. */
    public void prepareAsync() {
        if (released || dataSource == null) {
            throw new IllegalStateException("prepareAsync in a wrong state");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released) {
                    return;
                }
                // Only an empty path fails here; ijkplayer opens the source and reports any it
                // cannot read.
                if (TextUtils.isEmpty(dataSource)) {
                    if (onErrorListener == null || !onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(IjkMediaPlayer.this);
                        }
                    }
                } else if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    /** Plays nothing: no stream is opened. */
    @Override
    public void start() {
    }

    public void release() {
        released = true;
        display = null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // This listener is kept but never called here, as nothing buffers; ijkplayer reports the
        // buffered percent to it.
        onBufferingUpdateListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
