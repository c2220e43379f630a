package com.welvivel.ksong.home.find.entity;

/**
 * 发现菜单项：group 0 为头部列表，1 为中间列表，2 为扩展列表；type 决定点击后打开的页面
 */
public class ItemDataEntity {
	private String name;
	private String type;
	private String ico;
	private String url;
	private String memo;
	private int color;
	private int group;
	// 本地图标，只在内存中使用，不写入缓存
	private transient int iconResId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIco() {
		return ico;
	}

	public String getUrl() {
		return url;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}
}
