/*
 * Carries a login result: the MyInfo user record and two int flags, whose meanings are noted
 * beside them, on top of the BaseEntity fields.
 */
package com.welvivel.ksong.home.entity;

public class LoginInfo extends  BaseEntity{
	

	private MyInfo userinfo;// 关于用户的大部分信息
	private int is_push; // 伪推，是否接手推送的开关 0:接受,1 不接受
	private int alipay;// 是否有绑定alipay   1:有,0无
	
	public MyInfo getUserinfo() {
		return userinfo;
	}
	public void setUserinfo(MyInfo userinfo) {
		this.userinfo = userinfo;
	}
	public int getIs_push() {
		return is_push;
	}
	public void setIs_push(int is_push) {
		this.is_push = is_push;
	}
	public int getAlipay() {
		return alipay;
	}
	public void setAlipay(int alipay) {
		this.alipay = alipay;
	}	
	
	
	
	
	
}
