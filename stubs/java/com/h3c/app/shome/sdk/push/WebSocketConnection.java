/*
 * Small replacement of an embedded websocket client library, built on Java-WebSocket
 * (org.java-websocket:Java-WebSocket). Only the members the SDK calls.
 */
package com.h3c.app.shome.sdk.push;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 基于Java-WebSocket客户端的websocket连接，一个实例对应一次连接
 */
public class WebSocketConnection implements WebSocket {

	private volatile WebSocketClient client;

	@Override
	public void connect(String wsUri, final WebSocketConnectionHandler handler) {
		disconnect();
		WebSocketClient c = new WebSocketClient(URI.create(wsUri)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				handler.onOpen();
			}

			@Override
			public void onMessage(String message) {
				handler.onTextMessage(message);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
				handler.onClose(code, reason);
			}

			@Override
			public void onError(Exception ex) {
				// onClose follows every error that ends the connection
			}
		};
		client = c;
		c.connect();
	}

	@Override
	public boolean isConnected() {
		WebSocketClient c = client;
		return c != null && c.isOpen();
	}

	@Override
	public void sendTextMessage(String payload) {
		WebSocketClient c = client;
		if (c != null && c.isOpen()) {
			c.send(payload);
		}
	}

	@Override
	public void disconnect() {
		WebSocketClient c = client;
		client = null;
		if (c != null) {
			c.close();
		}
	}
}
