/*
 * Describes one item of the profile menu: a label, a normal and a focused image resource id, and
 * optionally a BaseFragment subclass to open in a given frame id, plus a flag for showing a
 * fragment on the right. The three constructors fill progressively fewer fields, and anything a
 * constructor leaves out keeps its Java default.
 */
package com.welvivel.ksong.home.entity;

import com.welvivel.ksong.BaseFragment;

//个人中心Item实体
public class ProfileActionEntity {
	private String actionName;
	private int actionResId;// 图片资源Id
	private int actionFoucusResId;// focus状态下的图片资源
	/**
	 * Stored as a class object, not an instance; this class never creates the fragment, so whoever
	 * opens the item has to instantiate it.
	 */
	private Class<? extends BaseFragment> targetClass;
	private int frameId;
	private boolean isShowRightFragment;// 是否需要显示右侧的Fragment

	public ProfileActionEntity(String mActionName, int mActionResId,
			int mActionFocusResId, Class<? extends BaseFragment> mTargetClass,
			int frameId, boolean isShowRightFragment) {
		this.actionName = mActionName;
		this.actionResId = mActionResId;
		this.actionFoucusResId = mActionFocusResId;
		this.targetClass = mTargetClass;
		this.frameId = frameId;
		this.isShowRightFragment = isShowRightFragment;

	}

	/**
	 * Leaves isShowRightFragment at its default of false, so an item built here reports that no
	 * right fragment is wanted.
	 */
	public ProfileActionEntity(String mActionName, int mActionResId,
			int mActionFocusResId, Class<? extends BaseFragment> mTargetClass,
			int frameId) {
		this.actionName = mActionName;
		this.actionResId = mActionResId;
		this.actionFoucusResId = mActionFocusResId;
		this.targetClass = mTargetClass;
		this.frameId = frameId;
	}

	/**
	 * Sets only the label and the two image ids; targetClass stays null and frameId stays 0, so a
	 * caller that opens targetClass gets null for items built this way.
	 */
	public ProfileActionEntity(String mActionName, int mActionResId,
			int mActionFocusResId) {
		this.actionName = mActionName;
		this.actionResId = mActionResId;
		this.actionFoucusResId = mActionFocusResId;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String mActionName) {
		this.actionName = mActionName;
	}

	public int getActionResId() {
		return actionResId;
	}

	public void setActionResId(int mActionResId) {
		this.actionResId = mActionResId;
	}

	public Class<? extends BaseFragment> getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(Class<? extends BaseFragment> targetClass) {
		this.targetClass = targetClass;
	}

	public boolean isShowRightFragment() {
		return isShowRightFragment;
	}

	public void setShowRightFragment(boolean isShowRightFragment) {
		this.isShowRightFragment = isShowRightFragment;
	}

	public int getFrameId() {
		return frameId;
	}

	public void setFrameId(int frameId) {
		this.frameId = frameId;
	}

	public int getActionFoucusResId() {
		return actionFoucusResId;
	}

	public void setActionFoucusResId(int actionFoucusResId) {
		this.actionFoucusResId = actionFoucusResId;
	}

}
