package com.cn.ww.sort;

/**
 * Hanyu Pinyin sorting interface
 */
public interface IPinyin {

    /**
     * Get the letters used for sorting
     */
    abstract public String getSortLetters();
}
