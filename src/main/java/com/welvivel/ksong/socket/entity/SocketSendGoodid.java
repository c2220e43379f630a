package com.welvivel.ksong.socket.entity;

/**
 * 赠送靓号的通知：touser 为得到靓号的用户
 */
public class SocketSendGoodid extends SocketBuyGoodid {
}
