package com.galbevia.df.util;

import java.util.List;

/**
 * Helpers that treat a null list as empty, with isEmpty built on size.
 */
public class ListUtil {

	/**
	 * null 的列表长度为 0
	 */
	public static int size(List<?> list) {
		return list == null ? 0 : list.size();
	}

	public static boolean isEmpty(List<?> list) {
		return size(list) == 0;
	}
}
