package com.welvivel.ksong.socket.entity;

/**
 * 点歌（K歌版本的消息，只有基础字段）
 */
public class SocketSongPoint extends BaseSocketEntity {
}
