package com.cn.ww.enmu;

/**
 * Two-value switch between a single and a multiple mode.
 */
public enum Mode {
    Single,
    Multiple
}
