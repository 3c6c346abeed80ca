/*
 * Pairs a Header with an int timestamp and defines no encoding or parsing of its own.
 */
package com.ww.luzhoutong.chat;

/**
 * socket命令-登录房间
 */
public class CmdLogin {
    Header header;
    int timestamp;
}
