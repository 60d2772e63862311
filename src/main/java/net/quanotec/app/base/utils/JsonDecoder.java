/*
 * Wraps one shared Gson instance to write objects as JSON and read them back, and pulls a single
 * top-level value out of a reply without a model class.
 */
package net.quanotec.app.base.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * JSON through Gson. The readers answer null for null or bad JSON.
 */
public class JsonDecoder {

	private static Gson mGson = new Gson();

	public static String objectToJson(Object object) {
		return mGson.toJson(object);
	}

	public static <T> T jsonToObject(String json, Class<T> clazz) {
		try {
			return mGson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static <T> T jsonToObject(String json, Type type) {
		try {
			return mGson.fromJson(json, type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The value of a top-level key as text: a string's own text, a number as written, an array or
	 * object as its JSON text; null if the key is absent or the JSON is bad.
	 */
	public static String jsonGetValue(String json, String key) {
		try {
			// getAsJsonObject throws when the top level is an array or a primitive, and the catch
			// turns that into null.
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			JsonElement value = object.get(key);
			// A JSON null counts as absent, so {"code":null} gives null rather than the text
			// "null".
			if (value == null || value.isJsonNull()) {
				return null;
			}
			if (value.isJsonPrimitive()) {
				return value.getAsString();
			}
			return value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
