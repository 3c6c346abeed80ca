package com.cn.ww.enmu;

import com.ww.luzhoutong.R;

/**
 * Pairs each road traffic state with display text, a code string from "1" to "3" and a drawable.
 * getRoadState finds a constant by its code. toString returns the text, so a list showing these
 * values shows the description. The setters change the shared enum constant for the whole app.
 */
public enum RoadState {
	STATE_1("畅通", "1", R.drawable.road_state_1), STATE_2("车多缓行", "2",
			R.drawable.road_state_2), STATE_3("拥堵", "3", R.drawable.road_state_3);

	private String desc;
	private String state;
	private int resId;

	private RoadState(String desc, String state, int resId) {
		this.desc = desc;
		this.state = state;
		this.resId = resId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	/**
	 * Linear search by code, e.g. "2" gives STATE_2; an unknown or null code gives null.
	 */
	public static RoadState getRoadState(String state) {
		for (RoadState rs : RoadState.values()) {
			if (rs.state.equals(state)) {
				return rs;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return desc;
	}
}
