/*
 * Singleton gift catalog parsed from a JSON document that is cached in preferences under
 * KEY_GIFT_CONTENT, with its version under KEY_GIFT_VERSION. The first getInstance call builds it
 * from the cached text; later initializeGifts calls re-parse only when nothing is loaded yet or
 * the version differs. Parsed gifts fill a map keyed by JSON member name and a list in document
 * order. setList then splits that list into category lists by gid and hot flag, and each category
 * getter sorts its list by num before returning it.
 */
package com.welvivel.ksong.home.video.entity;

import com.google.gson.stream.JsonReader;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.stay.lib.utilities.TextUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class GiftAllEntity {
	private String version;
	/**
	 * Keyed by the member name inside the "gifts" object, which is also stored on each gift as its
	 * index.
	 */
	private HashMap<String, GiftEntity> gifts = new HashMap<String, GiftEntity>();
	private ArrayList<GiftEntity> allGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> hotGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> commGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> topGradeGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> expensiveGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> luckGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> propGifts = new ArrayList<GiftEntity>();
	private ArrayList<GiftEntity> interestGifts = new ArrayList<GiftEntity>();
	private static GiftAllEntity instance = null;
	/**
	 * False until the first successful parse, so the first document is always parsed even when its
	 * version equals the stored one, as happens when the constructor re-reads the cached text.
	 */
	private boolean isLoaded;

	private GiftAllEntity() {
		String giftContent = PrefsAccessor.getInstance().getString(
				"KEY_GIFT_CONTENT", "");
		initializeGifts(giftContent);
	}

	public static GiftAllEntity getInstance() {
		if (instance == null) {
			instance = new GiftAllEntity();
		}
		return instance;
	}

	/**
	 * Empty or invalid content leaves the current data untouched; malformed JSON throws
	 * IOException, which is printed and swallowed.
	 */
	public synchronized void initializeGifts(String giftContent) {
		if (TextUtil.isValidate(giftContent)) {
			JsonReader reader = new JsonReader(new StringReader(giftContent));
			try {
				readFromJson(reader, giftContent);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean readFromJson(JsonReader reader, String giftContent)
			throws IOException {

		reader.beginObject();
		while (reader.hasNext()) {
			String key = reader.nextName();
			// The "version" key matches in any letter case, but "gifts" must match exactly.
			if (key.equalsIgnoreCase("version")) {
				this.version = reader.nextString();
			} else if ("gifts".equals(key)) {
				// 如果是第一次加载或者版本号不一样，则重新解析，否则使用已经加载内存的数据
				String oldversion = PrefsAccessor.getInstance().getString(
						"KEY_GIFT_VERSION", "");
				// Example: when the catalog is already loaded and both the incoming and stored
				// versions are "3", the gifts object is skipped and the in-memory lists stay as
				// they are.
				if (isLoaded == false || !version.equals(oldversion)) {
					// Gifts are first built into new collections, so a parse failure partway
					// through leaves the old map and lists intact.
					ArrayList<GiftEntity> newAllGifts = new ArrayList<GiftEntity>();
					HashMap<String, GiftEntity> newGifts = new HashMap<String, GiftEntity>();
					reader.beginObject();
					while (reader.hasNext()) {
						String ketString = reader.nextName();
						GiftEntity gift = new GiftEntity();
						gift.readFromJson(reader, ketString);
						gift.setIndex(ketString);
						newAllGifts.add(gift);
						newGifts.put(ketString, gift);
					}
					reader.endObject();
					// Clearing and refilling, instead of assigning new objects, keeps lists and
					// maps handed out earlier by the getters in step with the new data.
					allGifts.clear();
					allGifts.addAll(newAllGifts);
					gifts.clear();
					gifts.putAll(newGifts);
					isLoaded = true;
					// 保存内容和版本
					PrefsAccessor.getInstance().saveString("KEY_GIFT_CONTENT",
							giftContent);
					PrefsAccessor.getInstance().saveString("KEY_GIFT_VERSION",
							version);
					// Must run after allGifts is refilled, because it builds the category lists
					// from it.
					setList();
				} else {
					reader.skipValue();
				}
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();
		return true;
	}

	public int size() {
		return gifts.size();
	}

	public HashMap<String, GiftEntity> getGifts() {
		return gifts;
	}

	public void setGifts(HashMap<String, GiftEntity> gifts) {
		this.gifts = gifts;
	}

	public ArrayList<GiftEntity> getAllGifts() {
		return allGifts;
	}

	public void setAllGifts(ArrayList<GiftEntity> allGifts) {
		this.allGifts = allGifts;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	// 按 num 升序排序
	private void sortComm() {
		Collections.sort(commGifts, new GiftComparator());
	}

	private void sortHot() {
		Collections.sort(hotGifts, new GiftComparator());
	}

	private void sortTopGradeGifts() {
		Collections.sort(topGradeGifts, new GiftComparator());
	}

	private void sortExpensiveGifts() {
		Collections.sort(expensiveGifts, new GiftComparator());
	}

	private void sortLuck() {
		Collections.sort(luckGifts, new GiftComparator());
	}

	private void sortPropGifts() {
		Collections.sort(propGifts, new GiftComparator());
	}

	private void sortInterestGifts() {
		Collections.sort(interestGifts, new GiftComparator());
	}

	/**
	 * Sorts in place on every call and returns the shared list itself, so every caller sees the
	 * same ordered object.
	 */
	public ArrayList<GiftEntity> getHotGifts() {
		sortHot();
		return hotGifts;
	}

	public ArrayList<GiftEntity> getCommGifts() {
		sortComm();
		return commGifts;
	}

	public ArrayList<GiftEntity> getTopGradeGifts() {
		sortTopGradeGifts();
		return topGradeGifts;
	}

	public ArrayList<GiftEntity> getExpensiveGifts() {
		sortExpensiveGifts();
		return expensiveGifts;
	}

	public ArrayList<GiftEntity> getLuckGifts() {
		sortLuck();
		return luckGifts;
	}

	public ArrayList<GiftEntity> getPropGifts() {
		sortPropGifts();
		return propGifts;
	}

	/**
	 * Returns null for an index that is not in the map.
	 */
	public GiftEntity getGiftEntity(String index) {
		return gifts.get(index);
	}

	public ArrayList<GiftEntity> getInterestGifts() {
		sortInterestGifts();
		return interestGifts;
	}

	/**
	 * A gift can land in several lists. Gid 1 or 2 goes to common, 3 to expensive, 4 to luck, and
	 * 5 or 7 to interest. Any gift whose hot value is non-zero also goes to hot, so a gift with
	 * gid 3 and hot 1 ends up in both expensive and hot.
	 */
	private void setList() {
		commGifts.clear();
		expensiveGifts.clear();
		luckGifts.clear();
		hotGifts.clear();
		interestGifts.clear();
		for (int i = 0; i < allGifts.size(); i++) {
			if (allGifts.get(i).getGid() == 1 || allGifts.get(i).getGid() == 2) {
				commGifts.add(allGifts.get(i));
			}
			if (allGifts.get(i).getGid() == 3) {
				expensiveGifts.add(allGifts.get(i));
			}
			if (allGifts.get(i).getGid() == 4) {
				luckGifts.add(allGifts.get(i));
			}
			if (allGifts.get(i).getGid() == 7 || allGifts.get(i).getGid() == 5) {
				interestGifts.add(allGifts.get(i));
			}
			if (allGifts.get(i).getHot() != 0) {
				hotGifts.add(allGifts.get(i));
			}
		}
	}
}
