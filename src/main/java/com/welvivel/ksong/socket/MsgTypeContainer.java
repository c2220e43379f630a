/*
 * Maps the "type" string of an incoming socket message to the BaseSocketEntity subclass used to
 * deserialize it. One lazily created instance fills the table once, in its constructor.
 * SocketMsgFilter looks up every message except heartbeat replies and drops any message whose type
 * resolves to null.
 */
package com.welvivel.ksong.socket;

import com.welvivel.ksong.socket.entity.BaseSocketEntity;
import com.welvivel.ksong.socket.entity.SocketBombout;
import com.welvivel.ksong.socket.entity.SocketBuyGoodid;
import com.welvivel.ksong.socket.entity.SocketBuyVip;
import com.welvivel.ksong.socket.entity.SocketDynamic;
import com.welvivel.ksong.socket.entity.SocketFlyScreen;
import com.welvivel.ksong.socket.entity.SocketFool;
import com.welvivel.ksong.socket.entity.SocketGag;
import com.welvivel.ksong.socket.entity.SocketGift;
import com.welvivel.ksong.socket.entity.SocketKickout;
import com.welvivel.ksong.socket.entity.SocketLogin;
import com.welvivel.ksong.socket.entity.SocketManage;
import com.welvivel.ksong.socket.entity.SocketMike;
import com.welvivel.ksong.socket.entity.SocketMikePlay;
import com.welvivel.ksong.socket.entity.SocketMikeSet;
import com.welvivel.ksong.socket.entity.SocketMsg;
import com.welvivel.ksong.socket.entity.SocketPlay;
import com.welvivel.ksong.socket.entity.SocketPriMsg;
import com.welvivel.ksong.socket.entity.SocketQuit;
import com.welvivel.ksong.socket.entity.SocketRemoveGag;
import com.welvivel.ksong.socket.entity.SocketSendGoodid;
import com.welvivel.ksong.socket.entity.SocketSongAgree;
import com.welvivel.ksong.socket.entity.SocketSongPoint;
import com.welvivel.ksong.socket.entity.SocketSongSet;
import com.welvivel.ksong.socket.entity.SocketSticker;
import com.stay.lib.utilities.TextUtil;

import java.util.HashMap;

public class MsgTypeContainer {
	/**
	 * Keys are spelled like the EnumMsgType constants, and each key holds exactly one class.
	 */
	private HashMap<String, Class<? extends BaseSocketEntity>> entities = null;
	private static MsgTypeContainer container;

	private MsgTypeContainer() {
		entities = new HashMap<String, Class<? extends BaseSocketEntity>>();

		// 用户登录
		entities.put("login", SocketLogin.class);
		// 用户退出
		entities.put("quit", SocketQuit.class);
		// 公聊
		entities.put("msg", SocketMsg.class);
		// 私聊
		entities.put("priv", SocketPriMsg.class);
		// 送礼
		entities.put("gift", SocketGift.class);
		// 踢出房间
		entities.put("kickout", SocketKickout.class);
		// 禁言
		entities.put("gag", SocketGag.class);
		// 取消禁言
		entities.put("removegag", SocketRemoveGag.class);
		// 房间管理
		entities.put("manage", SocketManage.class);
		// 出来说话
		entities.put("bombout", SocketBombout.class);
		// 刀刀
		entities.put("stickers", SocketSticker.class);
		// 更换购买vip全频道通知
		entities.put("buyvip", SocketBuyVip.class);
		// 靓号购买
		entities.put("buygoodid", SocketBuyGoodid.class);
		// 靓号赠送
		entities.put("sendgoodid", SocketSendGoodid.class);
		// 傻逼
		entities.put("fool", SocketFool.class);
		// 麦序设置
		entities.put("mikeset", SocketMikeSet.class);
		// 麦序变动 只变动总时长
		entities.put("mike", SocketMike.class);
		// 麦序变动 在线用户更换节目
		entities.put("mikeplay", SocketMikePlay.class);
		// 点歌设置
		entities.put("songset", SocketSongSet.class);
		// 点歌
		entities.put("songpoint", SocketSongPoint.class);
		// 点歌确认
		entities.put("songagree", SocketSongAgree.class);
		// 飞屏
		entities.put("flyscreen", SocketFlyScreen.class);
		// 接受动态 关注 发布 评论 转发
		entities.put("dynamic", SocketDynamic.class);
		// reconn, close and pop have no class of their own, so they deserialize into the base
		// entity and listeners get only its fields.
		entities.put("reconn", BaseSocketEntity.class);
		entities.put("close", BaseSocketEntity.class);
		entities.put("play", SocketPlay.class);
		// There is no entry for "head", which SocketMsgFilter handles before any lookup, or for
		// "userinfo", which therefore resolves to null.
		entities.put("pop", BaseSocketEntity.class);
	}

	/**
	 * Built on the first call and reused afterwards, so the table is filled only once.
	 */
	public static MsgTypeContainer getInstance() {
		if (container == null) {
			container = new MsgTypeContainer();
		}
		return container;
	}

	/**
	 * Returns null when TextUtil.isValidate rejects opt or no entry exists. For example, "msg"
	 * gives SocketMsg.class while "userinfo" gives null.
	 */
	public Class<? extends BaseSocketEntity> getTargetClass(String opt) {
		return TextUtil.isValidate(opt) ? entities.get(opt) : null;
	}

}
