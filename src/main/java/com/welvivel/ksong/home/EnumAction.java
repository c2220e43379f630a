/*
 * Names three positions, left, content and right; the first and last are marked as swipes.
 */
package com.welvivel.ksong.home;

public enum EnumAction {

    /** 向左滑 */
    ACTION_LEFT,
    ACTION_CONTENT,
    /** 向右滑 */
    ACTION_RIGHT;
}
