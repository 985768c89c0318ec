/*
 * Builds JSON object text from a string map by hand, quoting keys and values through one shared
 * Gson that is created on the first call and reused after that.
 */
package com.h3c.app.shome.sdk.util;

import com.google.gson.Gson;

import java.util.Map;

public class GsonUtil {

	private static Gson gson;

	public static Gson getInstance() {

		if (gson == null) {

			gson = new Gson();

		}

		return gson;

	}

	public static String getParamWithJson(Map<String, String> urlParams) {

		// A null or empty map gives {}.
		if (urlParams != null && urlParams.size() > 0) {

			StringBuilder result = new StringBuilder();

			for (Map.Entry<String, String> entry : urlParams.entrySet()) {

				if (result.length() > 0) {

					result.append(",");

				} else {

					result.append("{");
				}

				result.append(getInstance().toJson(String.valueOf(entry.getKey())));
				result.append(":");
				// Values starting with { or [ are spliced in unquoted as raw JSON, except under
				// the key message; a=[1] and message=[x] become "a":[1] and "message":"[x]".
				if (!"message".equals(entry.getKey()) && entry.getValue() != null && entry.getValue().length()>0 && ("{".equals(entry.getValue().substring(0,1)) || "[".equals(entry.getValue().substring(0,1)))) {
					result.append(entry.getValue());
					continue;
				}
				// String.valueOf turns a null value into the quoted text "null".
				result.append(getInstance().toJson(String.valueOf(entry.getValue())));

			}

			if (result.length() > 0) {

				result.append("}");

			}

			return result.toString();

		} else {

			return "{}";

		}

	}

}
