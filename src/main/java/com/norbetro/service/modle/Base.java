/*
 * Holds a Gson JsonObject and provides null-tolerant typed readers over its top-level keys, which
 * subclasses call from their lazily caching getters. A nested object, or an array of objects,
 * becomes new instances of a requested Base subclass, each pointed at its own nested JSON node.
 * Java serialization of this class writes a long followed by the JSON text, and rebuilds the
 * JsonObject by parsing that text on read.
 */
package com.norbetro.service.modle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Title：Base
 */
public class Base implements Serializable {
	private static final long serialVersionUID = 1L;

	public Base() {
	}

	public Base(JsonObject obj) {
		_obj = obj;
	}

	/**
	 * The order here is serialVersionUID as a long, then the JSON string; readObject must consume
	 * the same two values in the same order.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeLong(serialVersionUID);

		Gson gson =new Gson();
		out.writeObject(gson.toJson(_obj));
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Discards the leading long written by writeObject; its value is not compared with
		// anything.
		in.readLong();

		JsonParser parser = new JsonParser();
		_obj= parser.parse((String)in.readObject()).getAsJsonObject();
	}

	public void setPropertyObject(JsonObject obj) {
		_obj = obj;
	}

	/**
	 * Returns a value only when the key holds a JSON string. A missing key, a null _obj, a nested
	 * value or a number all yield null, so {"code": 200} gives null for "code".
	 */
	public String getString(String key) {
		if (this.valueExists(key) && _obj.get(key).isJsonPrimitive()) {
			JsonPrimitive el = _obj.getAsJsonPrimitive(key);
			if (el != null && el.isString()) {
				return el.getAsString();
			}
		}
		return null;
	}

	/**
	 * Like getInt, getFloat and getDouble below, this returns null for an absent key or a
	 * non-numeric primitive; otherwise it converts with the matching Gson getAs method.
	 */
	public Long getLong(String key) {
		if (this.valueExists(key)) {
			JsonPrimitive el = _obj.getAsJsonPrimitive(key);

			if (el.isNumber()) {
				return el.getAsLong();
			}
		}

		return null;
	}

	public Integer getInt(String key) {
		if (this.valueExists(key)) {
			JsonPrimitive el = _obj.getAsJsonPrimitive(key);

			if (el.isNumber()) {
				return el.getAsInt();
			}
		}

		return null;
	}

	public Float getFloat(String key) {
		if (this.valueExists(key)) {
			JsonPrimitive el = _obj.getAsJsonPrimitive(key);

			if (el.isNumber()) {
				return el.getAsFloat();
			}
		}

		return null;
	}

	public Double getDouble(String key) {
		if (this.valueExists(key)) {
			JsonPrimitive el = _obj.getAsJsonPrimitive(key);

			if (el.isNumber()) {
				return el.getAsDouble();
			}
		}

		return null;
	}

	/**
	 * Every reader is guarded by this check against a null _obj. A key explicitly mapped to JSON
	 * null still counts as existing here.
	 */
	public Boolean valueExists(String key) {
		if (this._obj == null) {
			return false;
		}
		return this._obj.has(key);
	}

	/**
	 * Unlike the other readers, this returns false rather than null when the key is missing or not
	 * a boolean, so callers cannot tell an absent value from false.
	 */
	public Boolean getBoolean(String key) {
		if (this.valueExists(key)) {
			JsonPrimitive el = _obj.getAsJsonPrimitive(key);

			if (el.isBoolean()) {
				return el.getAsBoolean();
			}
		}

		return false;
	}

	/**
	 * Creates objectclass through its no-arg constructor and points it at the nested JsonObject
	 * itself, so both share one node. A missing or non-object value returns null, and a reflection
	 * failure is printed and also returns null.
	 */
	public Base getObject(String key, Class<? extends Base> objectclass) {
		Base object = null;
		if (this.valueExists(key) && _obj.get(key).isJsonObject()) {
			try {
				JsonObject property = _obj.getAsJsonObject(key);
				if (property != null) {
					object = (Base) objectclass.newInstance();
					object.setPropertyObject(property);
					return object;
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns null, not an empty list, when the key is missing or not an array; an empty array
	 * yields an empty list. Each element becomes one objectclass instance, kept in array order.
	 */
	public List getObjectArray(String key, Class<? extends Base> objectclass) {
		List<Base> objects = null;
		if (this.valueExists(key) && _obj.get(key).isJsonArray()) {
			try {
				JsonArray array = _obj.getAsJsonArray(key);
				if (array != null) {
					Base object = null;
					objects = new ArrayList<Base>();
					for (int i = 0; i < array.size(); i++) {
						JsonObject property = array.get(i).getAsJsonObject();
						if (property != null) {
							object = objectclass.newInstance();
							object.setPropertyObject(property);
							objects.add(object);
						}
					}
				}
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return objects;
	}


	/**
	 * Always returns a list, which is empty when the key is missing, not an array, or an empty
	 * array. Each element is converted with getAsString, so a numeric element such as 5 becomes
	 * "5".
	 */
	public List<String> getStringList(String key){
		List<String> list=new ArrayList<String>();
		if (_obj.has(key)&&_obj.get(key).isJsonArray()&&_obj.get(key).getAsJsonArray().size()>0){
			JsonArray array = _obj.get(key).getAsJsonArray();
			for (int i=0;i<array.size();i++){
				list.add(array.get(i).getAsString());
			}
		}
		return list;
	}

	/**
	 * Every reader above consults this field at call time, so replacing it changes what those
	 * readers return. Subclasses that cache values do not refresh them when it changes.
	 */
	public JsonObject _obj;
}
