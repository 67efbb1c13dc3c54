/*
 * Records microphone audio as AMR narrowband in a 3GP file and plays that file back, keeping
 * lengths and positions in milliseconds. pauseRec and pause each stop and release the object that
 * record or playback created, so they must follow those calls. mPositionMillis carries the
 * playback position between sessions, bounded by mMillisRecorded.
 */
package com.melsarex.blitfeedback;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * The sound of one voice note: records from the microphone into a file in the app's cache and
 * plays it back. Recording again after pauseRec starts a new take that replaces the old one.
 */
public class AudioRecorder {
	private File mFile;
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private boolean mRecording;
	private boolean mPlaying;
	private long mRecordStart;
	private int mMillisRecorded;
	private int mPositionMillis;

	public AudioRecorder(String name, Context context) {
		// Name plus ".3gp" in the cache directory; recorders given the same name share one file.
		mFile = new File(context.getCacheDir(), name + ".3gp");
	}

	public void record() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFile.getAbsolutePath());
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			// After a failed prepare the recorder is dropped and no flag changes, so isRecording
			// stays as before.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
		mRecordStart = SystemClock.elapsedRealtime();
		mPositionMillis = 0;
		mRecording = true;
	}

	public void pauseRec() {
		mRecorder.stop();
		mRecorder.release();
		mRecorder = null;
		// The length is measured by the clock, not read from the file: a recording started 3 500
		// ms earlier gives 3 500.
		mMillisRecorded = (int) (SystemClock.elapsedRealtime() - mRecordStart);
		mRecording = false;
	}

	public boolean isRecording() {
		return mRecording;
	}

	public boolean isSomethingRecorded() {
		return mMillisRecorded > 0 && mFile.exists();
	}

	/**
	 * Plays from the current position, or from the start when the end was reached.
	 */
	public void playback() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mFile.getAbsolutePath());
			mPlayer.prepare();
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			return;
		}
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				mPlayer = null;
				// Marking the end here makes the next playback restart from 0 through the check
				// below.
				mPositionMillis = mMillisRecorded;
				mPlaying = false;
			}
		});
		if (mPositionMillis >= mMillisRecorded) {
			mPositionMillis = 0;
		}
		mPlayer.seekTo(mPositionMillis);
		mPlayer.start();
		mPlaying = true;
	}

	public void pause() {
		mPositionMillis = mPlayer.getCurrentPosition();
		mPlayer.release();
		mPlayer = null;
		mPlaying = false;
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public int getSecondsPlayed() {
		if (mPlaying) {
			// Integer division drops the remainder: 2 999 ms reads as 2 s.
			return mPlayer.getCurrentPosition() / 1000;
		}
		return mPositionMillis / 1000;
	}

	public int getSecondsRecorded() {
		if (mRecording) {
			return (int) ((SystemClock.elapsedRealtime() - mRecordStart) / 1000);
		}
		return mMillisRecorded / 1000;
	}

	public void goToBegining() {
		mPositionMillis = 0;
	}

	public void goToEnd() {
		mPositionMillis = mMillisRecorded;
	}

	public void delete() {
		mFile.delete();
		// Zeroing the length makes isSomethingRecorded false even if the file delete fails.
		mMillisRecorded = 0;
		mPositionMillis = 0;
	}
}
