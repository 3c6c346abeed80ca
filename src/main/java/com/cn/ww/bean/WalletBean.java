/*
 * Holds a wallet view: the user's bean balance as text, plus the list of top-up options parsed
 * from the same response.
 */
package com.cn.ww.bean;

import java.util.List;

/**
 * 钱包：豆余额和充值价目。
 */
public class WalletBean {

	/**
	 * Balance as text. Arithmetic or comparison against a price needs parsing first.
	 */
	private String dou;
	private List<Prices> prices;

	public String getDou() {
		return dou;
	}

	public void setDou(String dou) {
		this.dou = dou;
	}

	public List<Prices> getPrices() {
		return prices;
	}

	public void setPrices(List<Prices> prices) {
		this.prices = prices;
	}

	/**
	 * Static so JSON mapping can build each price option without a WalletBean instance. Each
	 * option pairs a bean amount with the money it costs.
	 */
	public static class Prices {

		private int id;
		private String dou;
		private String money;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getDou() {
			return dou;
		}

		public void setDou(String dou) {
			this.dou = dou;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}
	}
}
