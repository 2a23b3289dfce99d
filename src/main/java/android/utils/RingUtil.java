/*
 * Loops a ringtone through a MediaPlayer. init builds a player from a raw resource, resets it to
 * the idle state, and keeps the given AssetFileDescriptor in a static field shared by every
 * player; playRing later points a player at that descriptor, prepares and starts it;
 * releaseRingtone stops and frees it. init must run before playRing, and a later init replaces the
 * descriptor that earlier players will use.
 */
package android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.L;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

public final class RingUtil
{
    private static final String TAG = "RingUtils";

    private static AssetFileDescriptor ringfd;

    public static MediaPlayer init(Context context, AssetFileDescriptor fd, int ringId)
    {
        MediaPlayer player = MediaPlayer.create(context, ringId);
        ringfd = fd;
        
        if (player != null)
        {
            try
            {
                // reset returns the player to idle so playRing can call setDataSource on it; if
                // reset throws, the player is released and null is returned.
                player.reset();
                return player;
            } catch (IllegalStateException e)
            {
                L.e(TAG, e.toString());
            }
    
            releaseRingtone(player);
        }
        
        return null;
    }

    public static void playRing(MediaPlayer player)
    {
        if (player != null)
        {
            player.setLooping(true);

            // API 21 and up use AudioAttributes with the ringtone usage; older releases fall back
            // to the ring stream type.
            if (Build.VERSION.SDK_INT >= 21)
            {
                AudioAttributes.Builder ab = new AudioAttributes.Builder();
                ab.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE);
                player.setAudioAttributes(ab.build());
            }
            else
            {
                player.setAudioStreamType(AudioManager.STREAM_RING);
            }

            try
            {
                player.setDataSource(ringfd.getFileDescriptor(), ringfd.getStartOffset(), ringfd.getLength());
                player.prepare();
            }
            catch (Exception e)
            {
                L.e(TAG, e.toString());
                return;
            }

            player.start();
        }
    }

    public static void releaseRingtone(MediaPlayer ringtone)
    {
        if (ringtone != null)
        {
            // stop is called only while playing; release then frees the player, which must not be
            // used afterward.
            if (ringtone.isPlaying())
            {
                ringtone.stop();
            }
            ringtone.release();
        }
    }
}
