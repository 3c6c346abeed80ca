/*
 * Builds and parses the chat frame: an 8-byte Header, a 4-byte type, a 4-byte recipient id and the
 * payload, with numbers little-endian. The parsing constructor takes the body that follows a
 * header already read. getBytes builds a fresh header from the current payload size on every call.
 */
package com.ww.luzhoutong.chat;

import java.io.Serializable;

public class CmdChat implements Serializable {
    Header header;
    byte[] type = new byte [4];
    byte[] to = new byte [4];
    byte[] data ;

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    /**
     * A body of exactly 8 bytes leaves data null, because subBytes returns null for length 0.
     */
    public CmdChat(Header h,byte[] bs){
        header = h;
        type = ByteUtil.subBytes(bs, 0, 4);
        to = ByteUtil.subBytes(bs, 4, 4);
        data = ByteUtil.subBytes(bs, 8, bs.length - 8);
    }
    public CmdChat() {
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getType() {
        return ByteUtil.ByteToInt(type);
    }

    public void setType(int type) {
        this.type = ByteUtil.IntToByte(type);
    }
    public int getTo() {
        return ByteUtil.ByteToInt(to);
    }

    public void setTo(int to) {
        this.to = ByteUtil.IntToByte(to);
    }
    public byte[] getBytes() {
        // setData must be called first, since the length uses data.length. Example: a 7-byte
        // payload puts 8 + 8 + 7 = 23 in the header's length field.
        setHeader(new Header(getBytesLength(), Header.CMD_CHAT, Header.SEND_CHAT));
        byte[] byte_1 = ByteUtil.byteMerger(header.getBytes(), type);
        byte[] byte_2 =  ByteUtil.byteMerger(to, data);
        return ByteUtil.byteMerger(byte_1,byte_2);
    }
    public int getBytesLength(){
        //head(8)+type(4)+to(4)
        return Header.getBytesLength()+8+data.length;
    }
    
}
