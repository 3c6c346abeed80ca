/*
 * Maps one city's weather summary to a tb_weather row. It has no @Id field, so rows are identified
 * only by their contents.
 */
package com.cn.ww.bean;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 天气；temp_low/temp_high 为摄氏度。
 */
@Table(name = "tb_weather")
public class WeatherBean {

	private String city;
	private String weather;
	/**
	 * Temperatures are text, so building a "low~high" label needs no parsing, but comparing them
	 * numerically does.
	 */
	private String temp_low;
	private String temp_high;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp_low() {
		return temp_low;
	}

	public void setTemp_low(String temp_low) {
		this.temp_low = temp_low;
	}

	public String getTemp_high() {
		return temp_high;
	}

	public void setTemp_high(String temp_high) {
		this.temp_high = temp_high;
	}
}
