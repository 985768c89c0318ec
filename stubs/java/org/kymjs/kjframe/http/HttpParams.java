// Small replacement of the kjframe library's HttpParams, written for this app.
package org.kymjs.kjframe.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of a request: named values (which the app turns into the JSON body), the JSON body
 * itself, and request headers.
 */
public class HttpParams {
    public final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    private String jsonParams;

    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    public void putHeaders(String key, String value) {
        headers.put(key, value);
    }

    /** Sets the JSON text that jsonPost sends as the body. */
    public void putJsonParams(String json) {
        jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
