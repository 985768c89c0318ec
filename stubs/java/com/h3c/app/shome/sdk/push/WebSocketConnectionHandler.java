/*
 * Small replacement of an embedded websocket client library, built on Java-WebSocket
 * (org.java-websocket:Java-WebSocket). Only the members the SDK calls.
 */
package com.h3c.app.shome.sdk.push;

/**
 * websocket事件回调，子类覆盖需要的方法；在连接的读线程上调用
 */
public class WebSocketConnectionHandler {

	/** 连接建立 */
	public void onOpen() {
	}

	/** 连接关闭或连接失败 */
	public void onClose(int code, String reason) {
	}

	/** 收到文本消息 */
	public void onTextMessage(String payload) {
	}
}
