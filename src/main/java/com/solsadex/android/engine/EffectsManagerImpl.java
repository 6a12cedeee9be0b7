package com.solsadex.android.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.solsadex.game.effects.EffectsManager;
import com.solsadex.game.effects.Sound;
import com.solsadex.game.util.L;

/**
 * Music and sound effects from the assets, each played by its own MediaPlayer. A file that is
 * missing or cannot be played is logged and skipped.
 */
public class EffectsManagerImpl implements EffectsManager {
    private Context context;
    private boolean sounds;
    private boolean vibrate;
    private boolean music;
    private MediaPlayer musicPlayer;

    public EffectsManagerImpl(Context context) {
        this.context = context;
    }

    public void setSounds(boolean sounds) {
        this.sounds = sounds;
    }

    // Kept only: nothing in the game asks for a vibration.
    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setMusic(boolean music) {
        this.music = music;
        if (!music) {
            stopMusic();
        }
    }

    @Override
    public void playMusic() {
        if (music && context != null && musicPlayer == null) {
            musicPlayer = play(EngineStatics.SOUNDTRACK, true);
        }
    }

    @Override
    public void playSound(Sound sound) {
        if (sounds && context != null) {
            play(EngineStatics.SOUND_DIR + sound.getName() + EngineStatics.SOUND_TYPE, false);
        }
    }

    public void release() {
        stopMusic();
        context = null;
    }

    private void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private MediaPlayer play(String asset, boolean looping) {
        MediaPlayer player = new MediaPlayer();
        AssetFileDescriptor fd = null;
        try {
            fd = context.getAssets().openFd(asset);
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setLooping(looping);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
            return player;
        } catch (Exception e) {
            // Robolectric's MediaPlayer throws on data sources it was not told about.
            L.error(this, "cannot play " + asset, e);
            player.release();
            return null;
        } finally {
            if (fd != null) {
                try {
                    fd.close();
                } catch (Exception e) {
                    // Robolectric on Java 17 cannot close it without --add-opens java.base/java.io
                    L.error(this, "close " + asset, e);
                }
            }
        }
    }
}
