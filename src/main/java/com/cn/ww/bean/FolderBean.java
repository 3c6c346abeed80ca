/*
 * Summary of one local image folder: its name, how many images it holds, the path of its first
 * image and whether it is currently selected.
 */
package com.cn.ww.bean;

/**
 * 本地图片文件夹（选图用）。
 */
public class FolderBean {

	private int count;
	private String firstImagePath;
	private String name;
	/**
	 * The selection state lives only in memory; this class never stores it.
	 */
	private boolean seleced;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSeleced() {
		return seleced;
	}

	public void setSeleced(boolean seleced) {
		this.seleced = seleced;
	}
}
