/*
 * Orders gifts by num with the smallest first, and equal num values compare as 0.
 */
package com.welvivel.ksong.home.video.entity;

import java.util.Comparator;

public class GiftComparator implements Comparator<GiftEntity> {

	@Override
	public int compare(GiftEntity entity1, GiftEntity entity2) {
		return entity2.getNum() - entity1.getNum() < 0 ? 1
				: (entity2.getNum() - entity1.getNum() > 0 ? -1 : 0);
	}
}
