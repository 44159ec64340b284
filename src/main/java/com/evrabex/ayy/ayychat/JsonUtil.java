package com.evrabex.ayy.ayychat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** JSON of the chat beans: only their @Expose fields, nulls left out. */
class JsonUtil {

	private static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

	static String toJson(Object bean) {
		return gson.toJson(bean);
	}

	static <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
