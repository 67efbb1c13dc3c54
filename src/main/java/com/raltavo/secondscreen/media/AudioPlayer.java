package com.raltavo.secondscreen.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps one MediaPlayer and mirrors its lifecycle in mState, because the framework does not expose
 * its current state. Every transition is written to mState before the matching framework call is
 * made.
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener {

    private static final String DEBUG_TAG = AudioPlayer.class.getSimpleName();

    private static final String MEDIA_TYPE_M3U = "m3u";

    private boolean mIsBuffering;
    /**
     * Stays true until release(); startWhenPrepared() reads it to decide between starting now and
     * deferring.
     */
    private boolean mIsPlayerPrepared = false; // true when onPrepared has been
                                               // called
    private boolean mAutoPlay = false; // if true start player when prepared
    private int mState = State.IDLE;
    MediaPlayer mMediaPlayer = null;
    private AudioPlayerListener mPlayerListener;

    /**
     * Creates the player; m3u playlists are resolved to their stream url before preparing
     */
    public AudioPlayer(Context context, String mediaUrl, AudioPlayerListener listener) {

        initMediaPlayer();

        // The listener must be assigned before preparing starts, because prepareAsync() calls
        // onPreparing() synchronously and a null listener would throw there.
        this.mPlayerListener = listener;

        // The match is case-sensitive and only checks the suffix. An m3u url is fetched in the
        // background, so the data source is set only after the constructor returns. A null result
        // reaches the listener as onError() and leaves mState at IDLE.
        if (mediaUrl.endsWith(MEDIA_TYPE_M3U)) {
            M3UHelper.parseURLfromM3U(mediaUrl, new UrlParsedListener());
        } else {
            setDataSourceAndPrepare(mediaUrl);
        }


    }

    public AudioPlayer(Context context, String mediaUrl, AudioPlayerListener listener, boolean autoPlay) {

        this(context, mediaUrl, listener);

        // This runs after preparing may already have started. It still takes effect because
        // onPrepared() is delivered later through the player's event looper, not inside
        // prepareAsync().
        this.mAutoPlay = autoPlay;
    }

    // =====================================================
    // ===================PRIVATE METHODS===================
    // =====================================================

    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * Exceptions from setDataSource are printed and reported to the listener as onError(), and
     * preparing is then skipped.
     */
    private void setDataSourceAndPrepare(String urlResource) {
        try {
            setDataSource(urlResource);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mState != State.INITIALIZED) {
            mState = State.ERROR;
            mPlayerListener.onError();
            return;
        }

        // Callbacks are registered before prepareAsync() so that no onPrepared or onError call can
        // be missed.
        mMediaPlayer.setOnPreparedListener(this); // Called when the media file is ready for playback.
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnCompletionListener(this);

        // start preparing
        this.prepareAsync();
    }

    // =====================================================
    // =================== PUBLIC METHODS ==================
    // =====================================================

    // AUDIOPLAYER METHODS ========================
    public void startWhenPrepared() {

        // When not yet prepared, the start is deferred: onPrepared() checks mAutoPlay and starts
        // then.
        if (mIsPlayerPrepared) {
            start();
        } else {
            mAutoPlay = true;
        }
    }

    /**
     * Toggles between play and pause
     */
    public void togglePlay() {

        // This reads the framework's isPlaying() rather than mState, so a paused, stopped or
        // completed player all lead to start().
        if (mMediaPlayer.isPlaying())
            pause();
        else
            start();
    }

    /**
     * Get AudioPlayer state
     * 
     * @return {@link State}
     */
    public int getState() {
        return mState;
    }

    // MEDIAPLAYER METHODS ========================

    /**
     * Sets mediaplayer data source
     * 
     * @param url
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     * @throws IOException
     */
    private void setDataSource(String url) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {

        // Recreates the player when setDataSource is reached after release(), which nulls the
        // field.
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }

        mMediaPlayer.setDataSource(url);
        mState = State.INITIALIZED;
    }

    public void prepareAsync() {

        Log.d(DEBUG_TAG, "prepareAsync()");
        mState = State.PREPARING;
        mMediaPlayer.prepareAsync();

        mPlayerListener.onPreparing();
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {

        Log.d(DEBUG_TAG, "onPrepared()");

        // With auto-play on, start() moves mState to STARTED before the listener's onPrepared()
        // runs, so the listener sees STARTED rather than PREPARED.
        mState = State.PREPARED;

        mIsPlayerPrepared = true;

        if (mAutoPlay) {
            start();
        }

        mPlayerListener.onPrepared();
    }

    /**
     * Function to play the player if it is prepared
     */
    public void start() {

        // Only PREPARED, PAUSED and PLAYBACK_COMPLETED go on to call MediaPlayer.start(); every
        // other state is rejected.
        if (mState == State.STARTED) {
            Log.d(DEBUG_TAG, "start() already started");
            return;
        }
        if (mState != State.PREPARED && mState != State.PAUSED && mState != State.PLAYBACK_COMPLETED) {
            Log.d(DEBUG_TAG, "start() not in a startable state");
            return;
        }

        Log.d(DEBUG_TAG, "start()");

        mState = State.STARTED;

        if (mMediaPlayer == null) {
            initMediaPlayer();
        }

        // Start MediaPlayer
        mMediaPlayer.start();

    }

    /**
     * Release the media player in any state
     */
    public void release() {

        // Repeated calls are ignored. The flags are cleared so a later startWhenPrepared() defers
        // again instead of starting.
        if (mState == State.END) {
            Log.d(DEBUG_TAG, "release() already released");
            return;
        }

        Log.d(DEBUG_TAG, "release()");

        mState = State.END;

        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mIsPlayerPrepared = false;
        mAutoPlay = false;
    }

    /**
     * Pause a playable state media player
     */
    public void pause() {

        if (mState == State.PAUSED) {
            Log.d(DEBUG_TAG, "pause() already paused");
            return;
        } else {
            Log.d(DEBUG_TAG, "pause()");
        }

        mState = State.PAUSED;

        // With no player, a new idle one is created instead of pausing, and mState still reads
        // PAUSED.
        if (mMediaPlayer == null) {
            initMediaPlayer();
        } else {
            mMediaPlayer.pause();
        }

    }

    /**
     * Stops a playable player (Started, paused, preparing)
     */
    public void stop() {

        if (mState == State.STOPPED) {
            Log.d(DEBUG_TAG, "stop() already stopped");
            return;
        } else {
            Log.d(DEBUG_TAG, "stop()");
        }

        mState = State.STOPPED;

        if (mMediaPlayer == null) {
            initMediaPlayer();
        } else {
            mMediaPlayer.stop();
        }
    }

    // MEDIAPLAYER LISTENER ========================
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        Log.d(DEBUG_TAG, "onError()");

        // what and extra are only logged; the listener gets no detail about the error.
        mState = State.ERROR;

        switch (what) {
            // Unspecified media player error.
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(DEBUG_TAG, "MEDIA_ERROR_UNKNOWN");
                break;

            // Media server died.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e(DEBUG_TAG, "MEDIA_ERROR_SERVER_DIED");
                break;

            default:
                break;
        }

        switch (extra) {

            // File or network related operation errors.
            case MediaPlayer.MEDIA_ERROR_IO:
                Log.e(DEBUG_TAG, "MEDIA_ERROR_IO");
                break;

            // Bitstream is not conforming to the related coding standard or file spec.
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                Log.e(DEBUG_TAG, "MEDIA_ERROR_MALFORMED");
                break;

            // Bitstream is conforming to the related coding standard or file spec, but the media framework does not support the feature.
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                Log.e(DEBUG_TAG, "MEDIA_ERROR_UNSUPPORTED");
                break;

            // Some operation takes too long to complete.
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                Log.e(DEBUG_TAG, "MEDIA_ERROR_TIMED_OUT");
                break;

            default:
                break;
        }

        mPlayerListener.onError();

        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion()
        // and mState stays ERROR.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        Log.d(DEBUG_TAG, "onCompletion()");

        // A looping player keeps its current state. No listener callback is made on completion.
        if (!mMediaPlayer.isLooping())
            mState = State.PLAYBACK_COMPLETED;
    }

    // AUDIOPLAYER LISTENER ========================
    protected void onBufferingStart() {
        Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_BUFFERING_START");
        mIsBuffering = true;

        mPlayerListener.onBufferingStart();
    }

    protected void onBufferingEnd() {
        Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_BUFFERING_END");
        mIsBuffering = false;

        mPlayerListener.onBufferingEnd();
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

        // Only the buffering start/end events reach the listener; every other info code is just
        // logged.
        switch (what) {

            // Unspecified media player info.
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_UNKNOWN");
                break;

            // The player just pushed the very first video frame for rendering.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_VIDEO_RENDERING_START");
                break;

            // MediaPlayer is temporarily pausing playback internally in order to buffer more data.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onBufferingStart();
                break;

            // MediaPlayer is resuming playback after filling buffers.
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                onBufferingEnd();
                break;

            // Bad interleaving means that a media has been improperly interleaved or not interleaved at all, e.g has all audio data when video data, or vice versa.
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_BAD_INTERLEAVING");
                break;

            // The media cannot be seeked (e.g live stream)
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_NOT_SEEKABLE");
                break;

            // A new set of metadata is available.
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_METADATA_UPDATE");
                break;

            // Subtitle track was not supported by the media framework.
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_UNSUPPORTED_SUBTITLE");
                break;

            // Reading the subtitle track takes too long.
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_SUBTITLE_TIMED_OUT");
                break;

            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                Log.w(DEBUG_TAG, "onInfo.MEDIA_INFO_VIDEO_TRACK_LAGGING");
                break;

            default:
                break;
        }

        // false marks the info as unhandled, which does not change playback.
        return false;
    }

    // =====================================================
    // ===================INNER CLASES======================
    // =====================================================

    // =================== M3U PARSER UTILS CLASS ==================
    public static class M3UHelper {

        // Get the url from a m3u
        public static void parseURLfromM3U(final String urlM3u, final M3UListener listener) {

            // The playlist is downloaded off the main thread. onPostExecute delivers the result on
            // the main thread, so UrlParsedListener may touch the player directly.
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {

                    HttpURLConnection connection = null;
                    BufferedReader brLector = null;
                    try {

                        URL urlPage = new URL(urlM3u);

                        connection = (HttpURLConnection) urlPage.openConnection();

                        InputStream socketLectura = connection.getInputStream();
                        brLector = new BufferedReader(new InputStreamReader(socketLectura));

                        StringBuffer linea = new StringBuffer();
                        // The first line containing "http" anywhere is returned untrimmed,
                        // whatever else it holds. Lines without it are skipped.
                        for (;;) {

                            String leido = brLector.readLine();
                            if (leido == null)
                                break;
                            else if (leido.contains("http")) {
                                
                                connection.disconnect();
                                brLector.close();
                                socketLectura.close();
                                
                                return leido;
                            }
                            linea.append(leido);

                        }

                        connection.disconnect();
                        brLector.close();
                        socketLectura.close();

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (brLector != null) {
                            try {
                                brLector.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }

                    // null is returned when no line matched or the url could not be opened or
                    // read.
                    return null;
                }

                @Override
                protected void onPostExecute(String url) {

                    listener.onUrlParsedFromM3U(url);
                }
            };

            task.execute();
        }

        // =================== M3U LISTENER =======================
        public interface M3UListener {
            public void onUrlParsedFromM3U(String url);
        }
    }

    // ================= PARSED M3U LISTENER ==================
    private class UrlParsedListener implements M3UHelper.M3UListener {

        @Override
        public void onUrlParsedFromM3U(String url) {
            if (mState == State.END) {
                return;
            }
            // A null url means the playlist gave no stream.
            if (url != null) {
                setDataSourceAndPrepare(url);
            } else {
                mPlayerListener.onError();
            }
        }

    }

    // ================= AUDIO PLAYER STATES ==================
    public static class State {
        /**
         * Normal state, MediaPlayer just created
         */
        public final static int IDLE = 0;

        /**
         * setDataSource() done
         */
        public final static int INITIALIZED = 1;

        /**
         * prepareAsync() done (transition state)
         */
        public final static int PREPARING = 2;

        /**
         * After OnPrapared listener, ready for play
         */
        public final static int PREPARED = 3;

        /**
         * After play
         */
        public final static int STARTED = 4;

        /**
         * After pause
         */
        public final static int PAUSED = 5;

        /**
         * After stop
         */
        public final static int STOPPED = 6;

        /**
         * After error
         */
        public final static int ERROR = 7;

        /**
         * After release
         */
        public final static int END = 8;

        /**
         * After OnCompletion listener
         */
        public final static int PLAYBACK_COMPLETED = 9;

    }

    // ================= AUDIO PLAYER LISTENER ==================
    public interface AudioPlayerListener {

        public void onPreparing();

        public void onPrepared();

        public void onBufferingStart();

        public void onBufferingEnd();

        public void onError();

    }

}
