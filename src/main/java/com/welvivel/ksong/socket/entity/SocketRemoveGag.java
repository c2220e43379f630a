package com.welvivel.ksong.socket.entity;

/**
 * 取消禁言：uid 取消 recv 的禁言
 */
public class SocketRemoveGag extends SocketTokenEntity {
}
