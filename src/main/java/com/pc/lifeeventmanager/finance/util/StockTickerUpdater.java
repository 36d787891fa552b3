/*
 * Fetches a quote for one stock symbol away from the UI thread and writes its value into an
 * EditText. getStockQuote builds the URL and a StockTickerJSONParser, then starts the task. The
 * task shows a blocking progress dialog, runs parser.fetchJSON in the background, and reads
 * parser.getStockTicker back on the UI thread.
 */
package com.pc.lifeeventmanager.finance.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.pc.lifeeventmanager.util.PreferenceUtils;

public class StockTickerUpdater {
	/**
	 * Passed to PreferenceUtils.getQuoteUrl with the context, and the encoded symbol is appended
	 * directly to whatever that returns.
	 */
	private static String url = "http://finance.google.com/finance/info?client=ig&q=";
	private Context context;
	private EditText unitValView;

	public StockTickerUpdater(Context context, EditText unitValView) {
		this.context = context;
		this.unitValView = unitValView;
	}

	public void getStockQuote(String stockSymbol) {
		// Uri.encode escapes the symbol so it cannot break the query string; for example, "M&M"
		// becomes "M%26M".
		String finalUrl = PreferenceUtils.getQuoteUrl(context, url) + Uri.encode(stockSymbol);
		StockTickerJSONParser parser = new StockTickerJSONParser(finalUrl);
		// The parser already holds the URL, so doInBackground ignores the argument given to
		// execute.
		new StockTickerUpdateTask(stockSymbol, parser).execute(finalUrl);

	}

	private class StockTickerUpdateTask extends AsyncTask<Object, Void, Void> {
		private ProgressDialog progressDialog;
		private String stockSymbol;
		private StockTickerJSONParser parser;

		protected StockTickerUpdateTask(String stockSymbol, StockTickerJSONParser parser) {
			this.stockSymbol = stockSymbol;
			this.parser = parser;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is indeterminate and not cancelable, so the user waits until
			// onPostExecute dismisses it.
			progressDialog = ProgressDialog.show(context, "Please wait", "Fetching current value for " + stockSymbol,
					true, false);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			progressDialog.dismiss();
			StockTicker updatedStk = parser.getStockTicker();
			float updatedVal = updatedStk.getValue();
			// A value of zero or below leaves the user's current entry in the field unchanged.
			if (updatedVal > 0) {
				unitValView.setText(String.valueOf(updatedVal));
			}
			Log.w(StockTickerUpdater.this.toString(), updatedStk.toString());
		}

		@Override
		protected Void doInBackground(Object... messages) {

			parser.fetchJSON();
			return null;
		}

	}
}
