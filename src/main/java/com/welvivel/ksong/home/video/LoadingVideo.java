/*
 * Plays a live RTMP stream through Vitamio's MediaPlayer onto a SurfaceHolder. The holder given to
 * setHolder is the one the next playVideo call attaches. playVideo tears down any earlier player,
 * builds a new one with the connection and play-path options and prepares it asynchronously.
 * onPrepared then starts playback and notifies the listener. releaseVideo stops and drops the
 * player, after which checkIsPlaying reports false.
 */
package com.welvivel.ksong.home.video;

import android.app.Activity;
import android.view.SurfaceHolder;

import com.stay.lib.utilities.Trace;

import java.io.IOException;
import java.util.HashMap;

import io.vov.vitamio.MediaPlayer;

/**
 * 直播视频：在SurfaceView上播放主播的rtmp流。
 * rtmpConn为rtmp连接参数（"S:token S:uid …"），targetId为主播id，即流名。
 */
public class LoadingVideo implements MediaPlayer.OnPreparedListener {
	private Activity activity;
	private VideoLoadCompeletionListener listener;
	private String rtmpPath;
	private String rtmpConn;
	private String targetId;
	private SurfaceHolder holder;
	private MediaPlayer mediaPlayer;

	public LoadingVideo(Activity activity, VideoLoadCompeletionListener listener, String rtmpPath, String rtmpConn,
			String targetId) {
		this.activity = activity;
		this.listener = listener;
		this.rtmpPath = rtmpPath;
		this.rtmpConn = rtmpConn;
		this.targetId = targetId;
	}

	public void setHolder(SurfaceHolder holder) {
		this.holder = holder;
	}

	/**
	 * 开始（或重新开始）播放，准备好后通知listener
	 */
	public void playVideo() {
		// Releasing first means a repeated call never leaves the previous player running.
		releaseVideo();
		mediaPlayer = new MediaPlayer(activity);
		HashMap<String, String> options = new HashMap<String, String>();
		options.put("rtmp_conn", rtmpConn);
		options.put("rtmp_playpath", targetId);
		try {
			mediaPlayer.setDataSource(rtmpPath, options);
		} catch (IOException e) {
			Trace.e("播放地址错误：" + rtmpPath);
			return;
		}
		mediaPlayer.setDisplay(holder);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Runs when async preparation completes; playback starts before the listener hears of it.
		mp.start();
		listener.onLoadVideoSucc();
	}

	public boolean checkIsPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	/**
	 * 停止并释放播放器，未播放时什么也不做
	 */
	public void releaseVideo() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public interface VideoLoadCompeletionListener {
		public void onLoadVideoSucc();
	}
}
