/*
 * Draws the sticker label bitmaps once, in the constructor of a lazily created singleton, one
 * bitmap per NAMES entry, and hands them out by index. destroy recycles them and clears the
 * singleton, so the next getInstance draws a fresh set.
 */
package com.welvivel.ksong.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * 贴条图片：每种贴条一张标签图，序号从0起，贴条类型为序号+1（1第三者，2一夜情）
 */
public class ImageSplitter {
	private static final String[] NAMES = { "第三者", "一夜情" };
	private static final int WIDTH = 120;
	private static final int HEIGHT = 48;
	private static ImageSplitter instance = null;
	private ArrayList<Bitmap> stickers = new ArrayList<Bitmap>();

	public static ImageSplitter getInstance() {
		// The lazy check uses no locking, so it relies on all callers being on one thread.
		if (instance == null) {
			instance = new ImageSplitter();
		}
		return instance;
	}

	private ImageSplitter() {
		Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		bg.setColor(0xffea3594);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(0xffffffff);
		text.setTextSize(28);
		text.setTextAlign(Paint.Align.CENTER);
		for (String name : NAMES) {
			Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawRoundRect(0, 0, WIDTH, HEIGHT, 8, 8, bg);
			// The +10 moves the baseline down so that the 28px text sits near the vertical centre
			// of the 48px label.
			canvas.drawText(name, WIDTH / 2f, HEIGHT / 2f + 10, text);
			stickers.add(bitmap);
		}
	}

	public Bitmap getStickerBitmap(int index) {
		// Valid indexes run from 0 to getArraySize()-1; any other index throws from ArrayList.get.
		return stickers.get(index);
	}

	public int getArraySize() {
		return stickers.size();
	}

	/**
	 * 退出房间时释放图片
	 */
	public void destroy() {
		for (Bitmap bitmap : stickers) {
			// Recycled bitmaps must not be drawn again, so anyone holding an old reference has to
			// drop it.
			bitmap.recycle();
		}
		stickers.clear();
		instance = null;
	}
}
