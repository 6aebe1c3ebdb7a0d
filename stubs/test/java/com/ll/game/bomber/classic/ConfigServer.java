/*
 * Stand-in for the game's config server: on 127.0.0.1, it serves stubs/config.json, or the body that
 * a test sets, at any path, and keeps the last request's path and query.
 */
package com.ll.game.bomber.classic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ConfigServer {
	public volatile String body;
	public volatile URI lastRequest;
	private final HttpServer server;

	public ConfigServer() throws IOException {
		body = new String(Files.readAllBytes(Paths.get("stubs/config.json")), StandardCharsets.UTF_8);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				lastRequest = exchange.getRequestURI();
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}
}
