/*
 * Builds the chat login check string: userId, time, nick and avatar are joined with no separator
 * and hashed with MD5Utils.encodeByMD5, e.g. "7", 1000, "a", "b" hashes "71000ab".
 */
package com.ww.luzhoutong.chat;

import com.cn.ww.util.MD5Utils;

/**
 * 登录聊天频道的校验串(USER.salt)。
 * 生成的 {@link Response} 类在其 outer_class_scope 处由构建加入
 * Response.getMD5Key(...)，转调这里。
 */
public class ChatAuth {
    /**
     * @param userId 用户ID
     * @param time   ENTER 中发送的时间戳(毫秒)
     * @param nick   昵称
     * @param avatar 头像地址
     * @return MD5(userId + time + nick + avatar) 的十六进制串
     */
    public static String getMD5Key(String userId, long time, String nick, String avatar) {
        return MD5Utils.encodeByMD5(userId + time + nick + avatar);
    }
}
