/*
 * Names four edges, Left, Right, Top and Bottom, that other code can choose between.
 */
package com.cn.ww.enmu;

public enum DragEdge {
	Left, Right, Top, Bottom
}
