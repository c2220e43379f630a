package com.welvivel.ksong.socket.entity;

/**
 * Adds no fields; only what BaseSocketEntity defines is carried.
 */
public class SocketMsg extends BaseSocketEntity {
}
