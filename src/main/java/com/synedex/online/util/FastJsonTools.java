/*
 * Both methods turn JSON text into beans of cls through fastjson. They catch any parsing
 * exception, print its stack trace and return null, so every caller must check for null.
 */
package com.synedex.online.util;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to beans through fastjson; null for null or unparsable text.
 */
public class FastJsonTools {

	public static <T> T getObject(String jsonString, Class<T> cls) {
		if (jsonString == null)
			return null;
		try {
			return JSON.parseObject(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T> List<T> getObjects(String jsonString, Class<T> cls) {
		if (jsonString == null)
			return null;
		try {
			List<T> list = JSON.parseArray(jsonString, cls);
			// The parsed list is copied into a new ArrayList.
			return list == null ? null : new ArrayList<T>(list);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
