/*
 * Holds a leave-channel command as bytes: a Header followed by two 4-byte fields, channel and
 * identifier, which ByteUtil converts to and from int. The payload constructor reads both fields
 * from an array, and getBytes builds a new Header with length 16 and code 5 before appending the
 * two fields.
 */
package com.ww.luzhoutong.chat;

/**
 * 客户端发起 Leave channel
 */
public class CmdLeaveChannel {
	
	public final static int LENGTH = 16;
	
	Header header;
	
	/**
	 * 4=Integer.N
	 */
	byte[] channel = new byte[4];
	
	/**
	 * 4=Integer.N
	 */
	byte[] identifier = new byte[4];
	
	public CmdLeaveChannel(){
		
	}
	
	public CmdLeaveChannel(Header hdr, byte[] b){
		this.header = hdr;
		this.channel = ByteUtil.subBytes(b, 0, 4);
		this.identifier = ByteUtil.subBytes(b, 4, 4);
	}
	
	public byte[] getBytes(){
		// Any Header set earlier through the constructor or setHeader is replaced here.
		this.setHeader(new Header(this.getBytesLength(), (short) 5, (short) 0));
		return ByteUtil.byteMerger(ByteUtil.byteMerger(this.header.getBytes(), this.channel), this.identifier);
	}

	public int getBytesLength() {
		return LENGTH;
	}

	public int getChannel() {
		return ByteUtil.ByteToInt(channel);
	}

	public Header getHeader() {
		if(this.header==null){
			this.header = new Header();
		}
		return header;
	}

	public int getIdentifier() {
		return ByteUtil.ByteToInt(identifier);
	}

	public void setChannel(int channel) {
		this.channel = ByteUtil.IntToByte(channel);
	}

	public void setHeader(Header header) {
		this.header = header;
	}

	public void setIdentifier(int identifier) {
		this.identifier = ByteUtil.IntToByte(identifier);
	}

}
