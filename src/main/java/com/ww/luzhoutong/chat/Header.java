/*
 * Holds the 8-byte frame header shared by every chat command: a 4-byte total frame length that
 * counts these 8 bytes, then a 2-byte command and a 2-byte result. Each field is stored
 * little-endian. Senders build a Header from numbers and call getBytes, while readers build it
 * from the first 8 bytes of a frame and call the getters.
 */
package com.ww.luzhoutong.chat;

import java.io.Serializable;

/**
 * socket 中的header
 */
public class Header implements Serializable {
    // 错误代码
    // 成功
    public static final int ERROR_SUCCESS = 0;
    public static final int ERROR_PARSE_USER_FAILED = 1;
    public static final int ERROR_NEED_LOGIN = 2;
    public static final int ERROR_INVALID_CHANNEL = 3;

    // 指令代码
    public static final short CMD_ENTER_LEAVE_CHANNEL = 0;
    public static final short CMD_CHAT = 1;
    public static final short CMD_PING = 2;
    public static final short CMD_MULTIPLE_LOGIN = 3;

    // 登陆聊天室
    public static final short LOGIN_CHANNEL = 16;

    // 发送聊天信息
    public static final short SEND_CHAT = 8;

    /**
     * Kept as raw bytes; the setters encode through ByteUtil and the getters decode with the same
     * byte order.
     */
    byte[] lenth = new byte[4];
    byte[] command = new byte[2];
    byte[] result = new byte[2];

    public Header() {
    }

    /**
     * The order of the setter calls does not matter, because getBytes always lays the bytes out as
     * length, command, result.
     */
    public Header(int l, short cmd, short re) {
        setCommand(cmd);
        setLenth(l);
        setResult(re);
    }

    /**
     * Reads offsets 0, 4 and 6. An input shorter than 8 bytes leaves the fields that do not fit
     * null, e.g. 6 bytes leaves result null.
     */
    public Header(byte[] bs) {
        lenth = ByteUtil.subBytes(bs, 0, 4);
        command = ByteUtil.subBytes(bs, 4, 2);
        result = ByteUtil.subBytes(bs, 6, 2);
    }

    public void setLenth(int lenth) {
        this.lenth = ByteUtil.IntToByte(lenth);
    }

    public void setCommand(short command) {
        this.command = ByteUtil.ShortToByte(command);
    }

    public void setResult(short result) {
        this.result = ByteUtil.ShortToByte(result);
    }

    public byte[] getBytes() {
        byte[] byte_1 = ByteUtil.byteMerger(lenth, command);
        return ByteUtil.byteMerger(byte_1, result);
    }

    public int getLenth() {
        return ByteUtil.ByteToInt(lenth);
    }

    public short getCommand() {
        return ByteUtil.ByteToShort(command);
    }

    public short getResult() {
        return ByteUtil.ByteToShort(result);
    }

    /**
     * Fixed size; readers subtract it from the length field to get the body size.
     */
    public static int getBytesLength() {
        return 8;
    }

}
