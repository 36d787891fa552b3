package com.pc.lifeeventmanager.finance.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one quote from the Google Finance info service and keeps it. The reply is a JSON array
 * behind a leading "//", whose first object holds the symbol in "t" and the last price in "l",
 * e.g. // [ { "t" : "GOOG", "l" : "1,023.45" } ].
 */
public class StockTickerJSONParser {
	private String url;
	/**
	 * Stays at value 0 when the fetch or the parse fails, and StockTickerUpdater skips a value of
	 * 0.
	 */
	private StockTicker stockTicker = new StockTicker(null, 0);

	public StockTickerJSONParser(String url) {
		this.url = url;
	}

	/**
	 * Fetches and parses the quote. Does network work, so it must run off the UI thread.
	 */
	public void fetchJSON() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
			reader.close();
			conn.disconnect();

			String data = sb.toString().trim();
			if (data.startsWith("//")) {
				data = data.substring(2);
			}
			JSONObject quote = new JSONArray(data).getJSONObject(0);
			// The last price may carry thousands separators.
			float value = Float.parseFloat(quote.getString("l").replace(",", ""));
			stockTicker = new StockTicker(quote.getString("t"), value);
		} catch (Exception e) {
			Log.w(StockTickerJSONParser.class.getName(), "Quote fetch failed for " + url, e);
		}
	}

	public StockTicker getStockTicker() {
		return stockTicker;
	}
}
