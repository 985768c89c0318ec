/*
 * Small replacement of an embedded websocket client library, built on Java-WebSocket
 * (org.java-websocket:Java-WebSocket). Only the members the SDK calls.
 */
package com.h3c.app.shome.sdk.push;

/**
 * websocket连接
 */
public interface WebSocket {

	/** 连接到wsUri，结果与收到的消息交给handler */
	void connect(String wsUri, WebSocketConnectionHandler handler);

	boolean isConnected();

	void sendTextMessage(String payload);

	void disconnect();
}
