/*
 * Getter-only response holder for a sticker action on top of BaseEntity: balance, sticker type and
 * duration, and the token and time pair.
 */
package com.welvivel.ksong.home.video.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

/**
 * 贴条成功后的返回：新的余额，贴条类型和时长，发socket消息用的token、time
 */
public class StrickerSuccEntity extends BaseEntity {
	private int money;
	private String token;
	private long time;
	/**
	 * ImageSplitter numbers its bitmaps from 0 and treats the type as index plus one, so this
	 * value minus one selects the image.
	 */
	private int stickers;
	private int stickers_time;

	public int getMoney() {
		return money;
	}

	public String getToken() {
		return token;
	}

	public long getTime() {
		return time;
	}

	public int getStickers() {
		return stickers;
	}

	public int getStickers_time() {
		return stickers_time;
	}
}
