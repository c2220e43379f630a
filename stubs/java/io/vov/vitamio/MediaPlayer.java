/*
 * Listeners for completion, error and info are dropped, so they are never called, and a release
 * before the posted onPrepared runs cancels it.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Map;

/**
 * Plain stand-in for the Vitamio media player: it decodes and draws nothing. prepareAsync
 * reports onPrepared on the main thread; start, pause and stop only change what isPlaying says.
 */
public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	private OnPreparedListener onPreparedListener;
	private boolean playing;
	private boolean released;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
	}

	public void setDataSource(String path, Map<String, String> headers) throws IOException {
	}

	public void setDisplay(SurfaceHolder holder) {
	}

	public void prepareAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!released && onPreparedListener != null) {
					onPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
	}

	public void start() {
		playing = true;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		playing = false;
		released = true;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void setOnInfoListener(OnInfoListener listener) {
	}
}
