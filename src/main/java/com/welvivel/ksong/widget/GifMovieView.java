/*
 * Plays a GIF resource by decoding it into a Movie and drawing the frame that matches elapsed
 * uptime. setMovieResource loads the resource and resets timing, onMeasure sizes the view to the
 * movie, and onDraw picks the frame and schedules the next draw while the view is visible.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * 播放 GIF 资源的 View（android.graphics.Movie）
 */
public class GifMovieView extends View {

	private Movie movie;
	private long movieStart;

	public GifMovieView(Context context) {
		super(context);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 设置要播放的 GIF 资源 */
	public void setMovieResource(int resId) {
		// Movie 只能在软件层上绘制
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		// Closed in finally, so the stream is released even if decoding throws.
		InputStream is = getResources().openRawResource(resId);
		try {
			movie = Movie.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException ignored) {
			}
		}
		// Zero means not started; onDraw records the start time on its first frame.
		movieStart = 0;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) {
			movieStart = now;
		}
		int duration = movie.duration();
		// Wraps elapsed time into a single loop: 2500ms elapsed with a 1000ms duration shows the
		// frame at 500ms. A zero duration stays on the first frame.
		movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
		movie.draw(canvas, 0, 0);
		// Repeated invalidate drives the animation. It stops when the view is hidden or the movie
		// is static, and resumes only when something else invalidates the view.
		if (duration > 0 && getVisibility() == VISIBLE) {
			invalidate();
		}
	}
}
