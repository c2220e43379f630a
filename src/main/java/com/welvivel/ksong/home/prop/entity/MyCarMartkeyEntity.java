/*
 * A plain data holder for one vehicle entry: a name, an integer yuanbao value, an image address,
 * an integer is_use value and a car_id. Each field has a getter and a setter that do no checks.
 */
package com.welvivel.ksong.home.prop.entity;

public class MyCarMartkeyEntity {
	
	private String name;//座驾名字	
	private int yuanbao;
	private String img;//座驾的图片地址	
	private int is_use;//是否使用
	private int car_id;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getYuanbao() {
		return yuanbao;
	}
	public void setYuanbao(int yuanbao) {
		this.yuanbao = yuanbao;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getIs_use() {
		return is_use;
	}
	public void setIs_use(int is_use) {
		this.is_use = is_use;
	}

	public int getCar_id() {
		return car_id;
	}
	public void setCar_id(int car_id) {
		this.car_id = car_id;
	}

}
