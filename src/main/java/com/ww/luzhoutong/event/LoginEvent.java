/*
 * Carries one message string, given at construction and read through getMsg.
 */
package com.ww.luzhoutong.event;

public class LoginEvent {
    private String mMsg;
    public LoginEvent(String msg) {
        this.mMsg = msg;
    }
    
    public String getMsg() {
        return mMsg;
    }
}
