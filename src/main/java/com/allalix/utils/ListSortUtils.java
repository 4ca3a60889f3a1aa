package com.allalix.utils;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import unnamed.ErrorLog;

/**
 * List排序工具类
 */
@SuppressWarnings("all")
public class ListSortUtils {

	/**
	 * 按照某个字段进行排序
	 * 
	 * @param field
	 *            字段名称
	 * @param ascend
	 *            true(正序); false(逆序)
	 * @return int
	 */
	public static<E> int compareByField(String field, boolean ascend, E o1, E o2)
			throws Exception {
		return compareFieldValues(field, ascend, o1, o2);
	}

	/**
	 * Minimum and maximum integer digits are equal, so the integer part is padded with leading
	 * zeros and cut to exactly that many digits. Example: 7 with 3 digits gives "007"; grouping is
	 * off, so no separators appear.
	 */
	public static String formatWithZeroPadding(Number number,
			int maxIntegerDigits) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMaximumIntegerDigits(maxIntegerDigits);
		format.setMinimumIntegerDigits(maxIntegerDigits);
		return format.format(number);
	}

	/**
	 * 比较两个字段的值
	 */
	public static <E> int compareFieldValues(String field, boolean ascend,
			E o1, E o2) throws Exception {
		Object value1 = getFieldValue(o1, field);
		Object value2 = getFieldValue(o2, field);

		// Values are compared as strings; a null field value throws NullPointerException here.
		String vs1 = value1.toString();
		String vs2 = value2.toString();
		// Numbers are padded to a common width so that string order matches numeric order, e.g. 9
		// and 10 become "09" and "10"; when both are negative the padded text orders by magnitude,
		// so the two strings are swapped. Dates compare by padded epoch
		// milliseconds; other types compare by toString.
		if (value1 instanceof Number && value2 instanceof Number) {
			int maxLen = Math.max(vs1.length(), vs2.length());
			vs1 = formatWithZeroPadding((Number) value1, maxLen);
			vs2 = formatWithZeroPadding((Number) value2, maxLen);
			if (vs1.startsWith("-") && vs2.startsWith("-")) {
				String tmp = vs1;
				vs1 = vs2;
				vs2 = tmp;
			}
		} else if (value1 instanceof Date && value2 instanceof Date) {
			long l1 = ((Date) value1).getTime();
			long l2 = ((Date) value2).getTime();
			int maxLen = Long.toString(Math.max(l1, l2)).length();
			vs1 = formatWithZeroPadding(l1, maxLen);
			vs2 = formatWithZeroPadding(l2, maxLen);
		}

		if (ascend) {
			return vs1.compareTo(vs2);
		} else {
			return vs2.compareTo(vs1);
		}
	}

	/**
	 * 利用反射获取指定对象的指定属性值
	 * 
	 * @param obj
	 *            目标对象
	 * @param fieldName
	 *            目标属性
	 * @return 目标属性的值
	 */
	public static Object getFieldValue(Object obj, String fieldName)
			throws Exception {
		Object object = null;
					// getDeclaredField sees only fields declared on the object's own class, not
					// inherited ones; an unknown name throws NoSuchFieldException.
					Field field = obj.getClass().getDeclaredField(fieldName);
					if (field.isAccessible()) {
						object = field.get(obj);
					} else {
						field.setAccessible(true);
						object = field.get(obj);
						// The field's previous accessibility is restored after reading.
						field.setAccessible(false);
					}
		return object;
	}

	/**
	 * 按照指定属性进行排序
	 * 
	 * @param ascend
	 *            true(升序); false(降序)
	 * @param fields
	 *            字段属性
	 */
	public static <E> void sortByFields(List<E> list, final boolean ascend,
			final String... fields) {

		Collections.sort(list, new Comparator<E>() {
			public int compare(E o1, E o2) {
				int result = 0;
				try {
					// Fields act as tie-breakers in order: the first one that differs decides.
					for (int i = 0; i < fields.length; i++) {
						result = compareByField(fields[i], ascend, o1, o2);
						if (result != 0) {
							// 若两个字段的值不同，则返回该比较值;
							return result;
						}
					}
				} catch (Exception e) {
					// A reflection failure leaves result at 0, so the pair counts as equal.
					e.printStackTrace();
				}
				return result;
			}
		});

	}

	/**
	 * 根据指定属性的升降行进行排序
	 */
	public static <E> void sortByFieldsWithOrder(List<E> list,
			final String[] fields, final boolean[] ascends) {
		// If the array lengths differ, the list is left unsorted and only an error is logged.
		if (fields.length == ascends.length) {
			Collections.sort(list, new Comparator<E>() {
				public int compare(E o1, E o2) {
					int result = 0;
					try {
						for (int i = 0; i < fields.length; i++) {
							result = compareByField(fields[i], ascends[i], o1,
									o2);
							if (result != 0) {
								// 若两个字段的值不同，则返回该比较值;
								return result;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}
			});
		} else {
			ErrorLog.log("属性数组元素个数和升降序数组元素个数不相等");
		}
	}


}
