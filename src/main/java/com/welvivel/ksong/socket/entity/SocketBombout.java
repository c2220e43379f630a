package com.welvivel.ksong.socket.entity;

/**
 * 炸出房间：uid 把 recv 炸出房间
 */
public class SocketBombout extends SocketTokenEntity {
}
