/*
 * Callbacks for the hall row, menu entity taps and enumerated actions.
 */
package com.welvivel.ksong.home;

import com.welvivel.ksong.home.entity.ProfileActionEntity;

public interface OnActionListener {

    void onItemHall();

    void action(ProfileActionEntity entity);

    void action(EnumAction action);

}
