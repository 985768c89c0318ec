/*
 * Exposes the internal buffer of ByteArrayOutputStream without copying it. getByteArray returns
 * the whole array, which may be longer than the bytes written, and getInputStream reads only the
 * first count bytes.
 */
package com.h3c.app.shome.sdk.push;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NoCopyByteArrayOutputStream extends ByteArrayOutputStream {
	public NoCopyByteArrayOutputStream() {
	}

	public NoCopyByteArrayOutputStream(int size) {
		super(size);
	}

	public byte getByteArray()[] {
		return buf;
	}

	public InputStream getInputStream() {
		return new ByteArrayInputStream(buf, 0, count);
	}
}
