/*
 * Converts int, short and long values to and from little-endian byte arrays, and joins and slices
 * byte arrays for building and parsing socket frames. Each conversion goes through
 * DataOutputStream or DataInputStream, which work big-endian, then reverses the array with
 * byteInversion to get little-endian order. Header and the command classes store every numeric
 * field in this form.
 */
package com.ww.luzhoutong.chat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 字节数组和数字之间的转换
 */
public class ByteUtil {
    /*
     * byte数组与int,short,long之间的转换都是小端字节顺序(little-endian)
     * 即:最右边为高位,最左边为低位
     */
    public static byte[] IntToByte(int value) {
        // Example: 1 is written big-endian as 00 00 00 01 and returned reversed as 01 00 00 00.
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(o);
        try {
            out.writeInt(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bs = o.toByteArray();
        return byteInversion(bs);
    }

    /**
     * 将{@link Short}值转换成byte数组,长度为2
     */
    public static byte[] ShortToByte(Short value) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(o);
        try {
            out.writeShort(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bs = o.toByteArray();
        return byteInversion(bs);
    }

    /**
     * Produces 8 bytes; CmdEnterChannel uses it for its timestamp field.
     */
    public static byte[] LongToByte(Long value) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(o);
        try {
            out.writeLong(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bs = o.toByteArray();
        return byteInversion(bs);
    }

    /**
     * 将{@link byte[]}转换成int值
     */
    public static int ByteToInt(byte[] value) {
        int result = 0;
        // The input is reversed back to big-endian before readInt, so 01 00 00 00 gives 1. Fewer
        // than 4 bytes makes readInt throw EOFException, which is caught here, so 0 is returned.
        ByteArrayInputStream i = new ByteArrayInputStream(byteInversion(value));
        DataInputStream in = new DataInputStream(i);
        try {
            result = in.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将{@link byte[]}转换成short值
     */
    public static short ByteToShort(byte[] value) {
        short result = 0;
        // Same pattern as ByteToInt over 2 bytes; fewer than 2 bytes yields 0.
        ByteArrayInputStream i = new ByteArrayInputStream(byteInversion(value));
        DataInputStream in = new DataInputStream(i);
        try {
            result = in.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将{@link byte[]}转换成long值
     */
    public static long ByteToLong(byte[] value) {
        long result = 0;
        // Needs 8 bytes; fewer yields 0 through the caught EOFException.
        ByteArrayInputStream i = new ByteArrayInputStream(byteInversion(value));
        DataInputStream in = new DataInputStream(i);
        try {
            result = in.readLong();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 合并byte数组
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // The output holds byte_1 followed by byte_2; a null argument throws NullPointerException
        // on .length.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * 将byte数组内的字节顺序转换过来,即第一个字节和最后一个字节交换
     */
    public static byte[] byteInversion(byte[] b) {
        // Returns a new reversed copy and leaves the input unchanged, e.g. {1,2,3} becomes
        // {3,2,1}.
        byte[] mybyte = new byte[b.length];
        for (int i = 0; i < b.length; i++) {
            mybyte[mybyte.length - i - 1] = b[i];
        }
        return mybyte;
    }

    /**
     * 截取byte数组的一部分
     * @param message 要截取的byte数组
     * @param offset 从offset的字节开始
     * @param length 要取的长度
     * @return 返回一个byte数组,长度不足或越界时返回null
     */
    public static byte[] subBytes(byte[] message, int offset, int length) {
        byte[] b = null;
        if (length < 1) {
            return b;
        }
        b = new byte[length];
        // Example: a 10-byte message with offset 8 and length 4 gives 12 > 10, so null is
        // returned. A negative offset is not checked here and makes arraycopy throw.
        if (offset + length > message.length) {
            return null;
        }
        System.arraycopy(message, offset, b, 0, b.length);
        return b;
    }
}
