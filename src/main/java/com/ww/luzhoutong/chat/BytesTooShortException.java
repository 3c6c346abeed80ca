/*
 * Checked exception raised when a byte array is too short to parse into a command.
 */
package com.ww.luzhoutong.chat;

/**
 * byte [] 长度不够
 */
public class BytesTooShortException extends Exception {

    private static final long serialVersionUID = 1233424L;

    public BytesTooShortException(String detailMessage) {
        super(detailMessage);
    }

}
