// Small replacement of the kjframe library's HttpCallBack, written for this app.
package org.kymjs.kjframe.http;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Results of a KJHttp request, all delivered on the main thread: onPreStart, then onLoading while
 * a download runs, then onSuccess or onFailure, then onFinish. The onSuccess forms hand on to each
 * other: headers and bytes, then bytes, then the body as UTF-8 text.
 */
public abstract class HttpCallBack {

    public void onPreStart() {
    }

    /** Progress of a download: count bytes in all, current bytes so far. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(t);
    }

    public void onSuccess(byte[] t) {
        onSuccess(t == null ? null : new String(t, StandardCharsets.UTF_8));
    }

    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status of an error answer, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
