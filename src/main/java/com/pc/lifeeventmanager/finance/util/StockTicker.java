package com.pc.lifeeventmanager.finance.util;

/**
 * A quote: the symbol and its last price.
 */
public class StockTicker {
	private String symbol;
	private float value;

	public StockTicker(String symbol, float value) {
		this.symbol = symbol;
		this.value = value;
	}

	public float getValue() {
		return value;
	}

	@Override
	public String toString() {
		return symbol + " : " + value;
	}
}
