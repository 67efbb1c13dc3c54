/*
 * Plays a locale-specific promo clip from the app's raw resources in full screen, and closes the
 * activity when the clip ends. onCreate requests a title-less fullscreen window and calls
 * playPromoVideo with high definition requested. playPromoVideo wires error, completion and
 * prepared listeners onto the VideoView. A playback error while mUseLowRes is false re-runs
 * playPromoVideo with highDef false, which gives exactly one retry.
 */
package com.raltavo.secondscreen;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.raltavo.secondscreen.utils.SystemUtils;

public class FullscreenVideoActivity extends Activity {

  private static final String LOG_TAG = "FullscreenVideoActivity";
  private boolean mUseLowRes;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestFeature has to run before setContentView, otherwise the platform throws.
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

    setContentView(R.layout.activity_fullscreen_video);

    playPromoVideo(true);
  }

  protected void playPromoVideo(boolean highDef) {
    final VideoView video = (VideoView) findViewById(R.id.videoView_inAppVideo);
    String path;
    // A replay after an error is the low-resolution try, so a second error is not retried.
    mUseLowRes = !highDef || SystemUtils.isALowTierAndroidDevice(this);
    Log.d(LOG_TAG, "INFO: Using HD video = "+!mUseLowRes);
    // Locales "ca" and "es" get their own clip; any other locale, English included, falls back to
    // the _en resource.
    if (SystemUtils.getLocale().equals("ca")) {
      path = "android.resource://" + getPackageName() + "/" + R.raw.ad_farcistool_ca;
    } else if (SystemUtils.getLocale().equals("es")) {
      path = "android.resource://" + getPackageName() + "/" + R.raw.ad_farcistool_es;
    } else {
      path = "android.resource://" + getPackageName() + "/" + R.raw.ad_farcistool_en;
    }

    video.setOnErrorListener(new ErrorListener());
    video.setVideoURI(Uri.parse(path));
    video.setMediaController(new MediaController(this));
    video.setOnCompletionListener(new CompletionListener());
    video.setOnPreparedListener(new PreparedListener());
  }

  private class CompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }
  }

  private class ErrorListener implements MediaPlayer.OnErrorListener {
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
      Log.d(LOG_TAG, "INFO: Video playback has failed for HD = "+!mUseLowRes);
      // On a low-tier device mUseLowRes is already true on the first attempt, so an error there
      // goes straight to returning false.
      if (!mUseLowRes) {
        playPromoVideo(false);
        // Returning true marks the error as handled, so VideoView skips its own error handling.
        return true;
      }
      return false;
    }
  }


  private class PreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
      final VideoView video = (VideoView) findViewById(R.id.videoView_inAppVideo);
      // Playback starts only here, once the source has been prepared, not right after setVideoURI.
      video.start();
    }
  }

}
