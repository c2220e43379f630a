package com.welvivel.ksong.socket.entity;

/**
 * 踢出房间：uid 踢出 recv，token/time 为服务器颁发的凭证
 */
public class SocketKickout extends SocketTokenEntity {
}
