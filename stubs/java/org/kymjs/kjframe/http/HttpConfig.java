// Small replacement of the kjframe library's HttpConfig, written for this app.
package org.kymjs.kjframe.http;

/**
 * Settings of a KJHttp client.
 */
public class HttpConfig {
    /** How long answers may be cached. This client keeps no cache; the app sets 0. */
    public int cacheTime;

    private int timeout = 10000;

    /** Connect and read timeout in milliseconds. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
