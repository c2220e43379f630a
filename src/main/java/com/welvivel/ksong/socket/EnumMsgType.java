package com.welvivel.ksong.socket;

/**
 * Names match the server's "type" strings, but MsgTypeContainer looks types up by string, not by
 * this enum.
 */
public enum EnumMsgType {
	reconn, // 重连
	pop, // 建立socket连接开始
	close, // 关闭
	play, // 更改播放器
	login, // 登录
	quit, // 退出
	msg, // 普通消息
	priv, // 私信
	gift, // 送礼
	kickout, // 踢出房间
	gag, // 禁言
	removegag, // 取消禁言
	manage, // 管理员
	bombout, // 爆出说话
	stickers, // 刀刀
	fool, // 傻逼

	buyvip, // 购买vip
	buygoodid, // 购买靓号
	sendgoodid, // 送靓号

	mikeset, // 麦序设置 开麦关麦
	mike, // 麦序变动
	mikeplay, // 麦序播放 在线人员同步节目

	songset, // 点歌设置
	songpoint, // 点歌
	songagree, // 点歌确认
	flyscreen, // 飞屏

	dynamic, // 接受动态
	head, // 心跳处理

	userinfo;

}
