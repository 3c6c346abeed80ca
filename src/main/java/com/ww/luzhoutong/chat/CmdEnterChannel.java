/*
 * Builds and parses the channel login frame: an 8-byte Header, an 8-byte timestamp, a 4-byte
 * channel id and a payload, with all numbers little-endian through ByteUtil. The sending side sets
 * channel, timestamp and data, then calls getBytes. getBytes writes a header carrying
 * CMD_ENTER_LEAVE_CHANNEL, LOGIN_CHANNEL as its result field, and the full frame length. Replies
 * are read through the constructor that takes a header already read plus the body after it.
 */
package com.ww.luzhoutong.chat;

import android.util.Log;

import java.io.Serializable;

public class CmdEnterChannel implements Serializable {
    Header header;
    byte[] timestamp = new byte[8];// 时间戳
    byte[] channel = new byte[4];// 此处为房间ID
    byte[] data;
    
    public byte[] getData() {
        return data;
    }
    public void setData(byte[] data) {
        this.data = data;
    }

    public CmdEnterChannel() {

    }
    /**
     * 根据Header和data生成对象
     * @param h
     * @param rs
     */
    public CmdEnterChannel(Header h,byte[] rs){
        // The body has no header, so offsets start at 0. A body of exactly 12 bytes leaves data
        // null, since subBytes returns null for length 0.
        header = h;
        timestamp = ByteUtil.subBytes(rs, 0, 8);
        channel = ByteUtil.subBytes(rs, 8, 4);
        data = ByteUtil.subBytes(rs, 12, rs.length - 12);
    }
    /**
     * 根据byte[] 生成对象
     * @param message
     * @throws BytesTooShortException 长度不足20字节时
     */
    public CmdEnterChannel(byte[] message) throws BytesTooShortException {
        // The minimum is 20 bytes: 8 for the header plus 12 for timestamp and channel. data is not
        // read here and stays null, so getBytes and getBytesLength on such an object throw.
        if(message.length<Header.getBytesLength()+12){
            Log.e("chat", "error msg");
            throw new BytesTooShortException("need to "+(Header.getBytesLength()+12)+",your bytes only "+message.length);
        }
        header = new Header(ByteUtil.subBytes(message, 0, 8));
        timestamp = ByteUtil.subBytes(message, 8, 8);
        channel = ByteUtil.subBytes(message, 16, 4);
    }

    public Header getHeader() {
        // Returns an empty Header instead of null for objects built without one. Its fields are
        // zero-filled arrays, so its getResult() returns 0.
        if(header==null){
            header = new Header();
        }
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = ByteUtil.LongToByte(timestamp);
    }

    public void setChannel(int channel) {
        this.channel = ByteUtil.IntToByte(channel);
    }

    public byte[] getBytes() {
        // Example: a 30-byte payload gives a length of 8 + 12 + 30 = 50; setData must run before
        // this.
        setHeader(new Header(getBytesLength(), Header.CMD_ENTER_LEAVE_CHANNEL, Header.LOGIN_CHANNEL));
        byte[] byte_1 = ByteUtil.byteMerger(header.getBytes(), timestamp);
        byte[] byte_2 =  ByteUtil.byteMerger(channel, data);
        return ByteUtil.byteMerger(byte_1,byte_2);
    }

    public long getTimestamp() {
        return ByteUtil.ByteToLong(timestamp);
    }

    public int getChannel() {
        return ByteUtil.ByteToInt(channel);
    }
    public int getBytesLength(){
        //header+timestamp+channel+data
        return Header.getBytesLength()+12+data.length;
    }
}
