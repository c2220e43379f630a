/*
 * Calls a listener on a fixed period through java.util.Timer. startTimer creates the Timer if
 * needed and schedules a task that first fires at once, then every DELAY_TIME milliseconds.
 * stopTimer cancels both and clears them, so a later startTimer builds a fresh Timer. The listener
 * runs on the Timer's own thread, not the caller's.
 */
package com.welvivel.ksong.utilities;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 定时通知贴纸更新的计时器
 */
public class StrickerTimer {
	private Timer againConnTimer;
	private TimerTask againSchedule = null;
	/**
	 * 300 * 1000 ms is 300 seconds, and the listener is passed DELAY_TIME / 1000, which is 300.
	 */
	private static final int DELAY_TIME = 300 * 1000;

	private UpdateStrickerListener listener;

	public interface UpdateStrickerListener {
		void onUpdateStricker(int time);
	}
	
	public StrickerTimer(UpdateStrickerListener listener){
		this.listener = listener;
	}

	/**
	 * 开始定时器
	 */
	public void startTimer() {
		if (null == againConnTimer) {
			againConnTimer = new Timer();
		}
		if (null != againConnTimer) {
			againSchedule = new TimerTask() {

				@Override
				public void run() {
					listener.onUpdateStricker(DELAY_TIME / 1000);
				}
			};
			// A delay of 0 means the first callback runs right away, not after one period.
			againConnTimer.schedule(againSchedule, 0, DELAY_TIME);
		}
	}

	/**
	 * 停止定时器
	 */
	public void stopTimer() {
		if (null != againSchedule) {
			againSchedule.cancel();
			againSchedule = null;
		}
		if (null != againConnTimer) {
			// A cancelled Timer cannot schedule again, so the field is cleared to let startTimer
			// create a new one.
			againConnTimer.cancel();
			againConnTimer = null;
		}
	}

}
