/*
 * Queue operations that a push-message producer and consumer share across threads.
 */
package com.h3c.app.shome.sdk.push;

/**
 * 处理器需要会使用的方法
 * 
 *
 *
 */
public interface IMessageOp<E> {

	public boolean addMessage(E msg);

	public void clearMessage();

	public int messageSize();

	public E removeMessage();
}
