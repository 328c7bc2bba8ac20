package com.brinevia.util.json;

import com.google.gson.Gson;

public class JsonUtil {
	private final Gson gson = new Gson();

	/** Maps a JSON object onto a new instance of the class, field by field. */
	public <T> T parserJson(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
