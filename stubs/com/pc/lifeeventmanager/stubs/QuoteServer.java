package com.pc.lifeeventmanager.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stands in for the Google Finance "info" quote service that StockTickerUpdater names
 * (finance.google.com/finance/info), which can't be had here. It listens on 127.0.0.1 on a free
 * port and answers GET .../finance/info?client=ig&amp;q=SYMBOL from a quotes file given to it,
 * one SYMBOL=price line each (a properties file; the price may carry thousands separators), in
 * the reply shape StockTickerJSONParser reads: // [ { "t" : "SYMBOL", "l" : "price" } ]. An
 * unknown symbol gets HTTP 400 with no JSON. Point the quote URL setting at {@link #url()};
 * close() stops it.
 */
public class QuoteServer implements Closeable {
	private final HttpServer server;
	private final Properties quotes = new Properties();

	public QuoteServer(File quotesFile) throws IOException {
		try (Reader in = new InputStreamReader(new FileInputStream(quotesFile), StandardCharsets.UTF_8)) {
			quotes.load(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/finance/info", this::answer);
		server.start();
	}

	/** The quote URL to which the symbol is appended, as the real one is. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/finance/info?client=ig&q=";
	}

	private void answer(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String symbol = null;
		for (String part : (query == null ? "" : query).split("&")) {
			if (part.startsWith("q=")) {
				symbol = part.substring(2);
			}
		}
		String price = symbol == null ? null : quotes.getProperty(symbol);
		String body = price == null ? "Unknown symbol " + symbol
				: "\n// [\n{\n\"id\": \"0\"\n,\"t\" : \"" + symbol + "\"\n,\"l\" : \"" + price + "\"\n}\n]\n";
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", price == null ? "text/plain" : "application/json");
		exchange.sendResponseHeaders(price == null ? 400 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
