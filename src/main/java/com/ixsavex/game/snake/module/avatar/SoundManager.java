/*
 * Plays game audio for the whole app through a lazily created singleton: one looping MediaPlayer
 * for background music and a SoundPool for short effects. The constructor starts loading six
 * effect clips and maps a name to each pool id. Each play method looks up its id and plays it once
 * at full volume. Music follows the game_bg_voc preference and effects follow game_voc, both on by
 * default and checked on every call. The music methods are synchronized on the instance, as they
 * create, pause and release the shared player.
 */
package com.ixsavex.game.snake.module.avatar;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixsavex.game.snake.base.SkApplication;
import com.ixsavex.game.snake.helper.prefs.GamePrefs;

import java.util.HashMap;

import snake.io.slither.R;

public class SoundManager {
  private static SoundManager instance = null;
  private MediaPlayer bgmPlayer;
  private SoundPool soundPool;
  private HashMap<String, Integer> soundIds;

  private SoundManager() {
    // Allows up to 1000 effects at once on the music stream.
    soundPool = new SoundPool(1000, AudioManager.STREAM_MUSIC, 10);
    soundIds = new HashMap<String, Integer>();

    Context ctx = SkApplication.getInstance();
    // SoundPool.load returns an id at once while the clip loads in the background, so a play
    // issued very early may not be heard.
    soundIds.put("START", soundPool.load(ctx, R.raw.start, 0));
    soundIds.put("EAT", soundPool.load(ctx, R.raw.eat, 0));
    soundIds.put("JEWEL", soundPool.load(ctx, R.raw.jewel, 0));
    soundIds.put("KILLING", soundPool.load(ctx, R.raw.killing, 0));
    soundIds.put("END", soundPool.load(ctx, R.raw.end, 0));
    soundIds.put("SHIELD", soundPool.load(ctx, R.raw.shield, 0));
  }

  public static SoundManager getInstance() {
    if (instance == null) {
      synchronized (SoundManager.class) {
        if (instance == null) {
          instance = new SoundManager();
        }
      }
    }

    return instance;
  }

  public synchronized void playBgm() {
    if (GamePrefs.getInstance().getBoolean("game_bg_voc", true)) {
      // An existing player, whether paused or just created, continues from where it stopped.
      if (bgmPlayer != null) {
        bgmPlayer.start();
      } else {
        Context ctx = SkApplication.getInstance();
        bgmPlayer = MediaPlayer.create(ctx, R.raw.bg);
        // create returns null on failure; then no music plays, and the next call tries again.
        if (bgmPlayer != null) {
          bgmPlayer.setLooping(true);
          bgmPlayer.start();
        }
      }
    }
  }

  public synchronized void pauseBgm() {
    if (bgmPlayer != null) {
      bgmPlayer.pause();
    }
  }

  public synchronized void stopBgm() {
    try {
      if (bgmPlayer != null) {
        bgmPlayer.stop();
        bgmPlayer.release();
      }
      // A stopped MediaPlayer cannot simply start again, so it is released, the reference is
      // dropped and the next playBgm creates a new one.
      bgmPlayer = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void playStart() {
    if (GamePrefs.getInstance().getBoolean("game_voc", true)) {
      soundPool.play(soundIds.get("START"), 1F, 1F, 1, 0, 1F);
    }
  }

  public void playEat() {
    if (GamePrefs.getInstance().getBoolean("game_voc", true)) {
      soundPool.play(soundIds.get("EAT"), 1F, 1F, 1, 0, 1F);
    }
  }

  public void playJewel() {
    if (GamePrefs.getInstance().getBoolean("game_voc", true)) {
      soundPool.play(soundIds.get("JEWEL"), 1F, 1F, 1, 0, 1F);
    }
  }

  public void playKilling() {
    if (GamePrefs.getInstance().getBoolean("game_voc", true)) {
      soundPool.play(soundIds.get("KILLING"), 1F, 1F, 1, 0, 1F);
    }
  }

  public void playShield() {
    if (GamePrefs.getInstance().getBoolean("game_voc", true)) {
      soundPool.play(soundIds.get("SHIELD"), 1F, 1F, 1, 0, 1F);
    }
  }

  public void playEndAndRelease() {
    if (GamePrefs.getInstance().getBoolean("game_voc", true)) {
      soundPool.play(soundIds.get("END"), 1F, 1F, 1, 0, 1F);
    }
    stopBgm();
  }
}
