/*
 * Parses the gift store response by streaming. Each top-level key is offered to BaseEntity first.
 * The "gifts" key is read as an object, and each of its members becomes a GiftEntity keyed by the
 * member name. Any other key is skipped.
 */
package com.welvivel.ksong.home.video.entity;

import com.google.gson.stream.JsonReader;
import com.welvivel.ksong.home.entity.BaseEntity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 礼物仓库：gifts以礼物id为key，每个礼物带仓库中的数量total
 */
public class StoreAllEntity extends BaseEntity {
	private ArrayList<GiftEntity> allStoreGifts = new ArrayList<GiftEntity>();

	@Override
	public boolean readFromJson(JsonReader reader, String name) throws IOException {
		// Cleared first, so parsing into the same instance again replaces the list instead of
		// appending to it.
		allStoreGifts.clear();
		reader.beginObject();
		while (reader.hasNext()) {
			String key = reader.nextName();
			// When BaseEntity.readFromJson returns true, the key counts as handled and this method
			// reads nothing more for it.
			if (super.readFromJson(reader, key)) {
			} else if ("gifts".equals(key)) {
				reader.beginObject();
				while (reader.hasNext()) {
					GiftEntity gift = new GiftEntity();
					// The name is read before GiftEntity opens the object, which is the position
					// GiftEntity expects.
					gift.readFromJson(reader, reader.nextName());
					allStoreGifts.add(gift);
				}
				reader.endObject();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}

	/**
	 * Returns the live list, so changes made by callers show up here.
	 */
	public ArrayList<GiftEntity> getAllStoreGifts() {
		return allStoreGifts;
	}
}
