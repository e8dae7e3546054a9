package com.melvebex.weiqipeistockist.utils.http;

import com.google.gson.Gson;

import java.util.Collection;

class JSONHelper {
	static boolean isArray(Class<?> cls) {
		return cls.isArray();
	}

	static boolean isCollection(Class<?> cls) {
		return Collection.class.isAssignableFrom(cls);
	}

	static String toJSON(Object object) {
		return new Gson().toJson(object);
	}
}
