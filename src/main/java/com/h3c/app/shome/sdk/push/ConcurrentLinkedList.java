/*
 * Wraps LinkedList as a first-in first-out message queue whose four IMessageOp methods each run
 * under one shared lock, so one thread can add while another polls the size and removes. Only
 * these four methods take the lock; the inherited LinkedList methods do not.
 */
package com.h3c.app.shome.sdk.push;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 多线程安全的报文队列
 * 
 *
 *
 */
public class ConcurrentLinkedList<E> extends LinkedList<E> implements IMessageOp<E> {

	private static final long serialVersionUID = -5175036449073745971L;

	/**
	 * Fair mode hands the lock to waiting threads in the order they arrived.
	 */
	final ReentrantLock lock = new ReentrantLock(true);

	@Override
	public boolean addMessage(E msg) {
		ReentrantLock lock = this.lock;
		lock.lock();
		try {
			return super.add(msg);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void clearMessage() {
		ReentrantLock lock = this.lock;
		lock.lock();
		try {
			super.clear();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public int messageSize() {
		ReentrantLock lock = this.lock;
		lock.lock();
		try {
			return super.size();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public E removeMessage() {
		E msg = null;
		ReentrantLock lock = this.lock;
		lock.lock();
		try {
			// Checking the size under the lock makes an empty queue return null instead of
			// throwing.
			if (super.size() != 0) {
				msg = super.remove();
			}
		} catch (NoSuchElementException nse) {
		} finally {
			lock.unlock();
		}
		return msg;
	}

}
