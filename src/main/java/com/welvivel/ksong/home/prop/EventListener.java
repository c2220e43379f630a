/*
 * Callbacks for buying, using by position, or giving car entries.
 */
package com.welvivel.ksong.home.prop;

import com.welvivel.ksong.home.entity.CarInfo;

public interface EventListener {
	public void onBuyCar(CarInfo carInfo);
	public void onUseCar(int position);
	public void onGiveCar(CarInfo carInfo);
}
