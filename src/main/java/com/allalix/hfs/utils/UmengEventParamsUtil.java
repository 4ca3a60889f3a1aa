/*
 * Builds a client-type label from the cached student profile and reports it under the "type" key
 * of an analytics event. The label is primary school, the stored grade or virtual student, plus
 * member status. It is sent through UmengEvent.onEventObject, which applies the init and shield
 * gating.
 */
package com.allalix.hfs.utils;

import android.content.Context;

import com.allalix.hfs.preference.StudentInfoSPCache;

import java.util.HashMap;

import kotlin.collections.ArraysKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UmengEventParamsUtil {
	@NotNull
	public static final UmengEventParamsUtil INSTANCE = new UmengEventParamsUtil();

	private UmengEventParamsUtil() {
	}

	@NotNull
	public static final String KEY_TYPE = "type";

	/**
	 * 埋点
	 */
	public final void logEvent(@NotNull Context context, @Nullable String event, @Nullable String typeName) {
		String fullTypeName = "";
		// A null or empty event name sends nothing.
		if (event == null || event.length() == 0) {
			return;
		}
		String[] junior = new String[]{"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};
		String clientTypeName = "虚拟学生";
		if (StudentInfoSPCache.isRealStudent()) {
			if (ArraysKt.contains(junior, StudentInfoSPCache.getStudentSGrade())) {
				clientTypeName = "小学";
			} else {
				clientTypeName = StudentInfoSPCache.getStudentSGrade();
			}
		}
		// For example, a real student in 三年级 who is a member, with typeName 错题, gives 小学-会员-错题. A
		// non-real student with no typeName gives 虚拟学生-非会员. Grades outside the six primary ones
		// are used as stored.
		clientTypeName = clientTypeName + "-" + (StudentInfoSPCache.isMember() ? "会员" : "非会员");
		if (!(typeName == null || typeName.length() == 0)) {
			fullTypeName = clientTypeName + "-" + typeName;
		} else {
			fullTypeName = clientTypeName;
		}
		HashMap<String, Object> mapBuy = new HashMap<>();
		mapBuy.put(KEY_TYPE, fullTypeName);
		UmengEvent.onEventObject(context, event, mapBuy);
	}
}
