package com.cn.ww.enmu;

/**
 * Two-value choice, LayDown or PullOut, for how something is shown.
 */
public enum ShowMode {
    LayDown,
    PullOut
}
