package com.allalix.hfs.room.student.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.preference.CommonSPCache;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowReadAudioResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 英语跟读结果：每个单词、句子最近一次跟读的评分，按学生分开保存（StudentDataBase 里没有它的表，存在该学生的
 * SharedPreferences 文件里，以条目 id 为键）。
 */
public final class EnglishFollowReadAudioResultImpl {
    @NotNull
    public static final EnglishFollowReadAudioResultImpl INSTANCE = new EnglishFollowReadAudioResultImpl();

    private SharedPreferences preferences() {
        return HfsApp.getInstance().getSharedPreferences("english_follow_read_" + CommonSPCache.getStudentId(),
                Context.MODE_PRIVATE);
    }

    /**
     * The stored result of the item, or null when it was never read.
     */
    @Nullable
    public synchronized EnglishFollowReadAudioResult getResult(long itemId) {
        String json = preferences().getString(String.valueOf(itemId), null);
        return json == null ? null : JsonUtils.fromJson(json, EnglishFollowReadAudioResult.class);
    }

    /**
     * Keeps the result of a reading under its item's id, replacing the one before.
     */
    public synchronized void saveResult(@NotNull EnglishFollowReadAudioResult result) {
        preferences().edit().putString(String.valueOf(result.getItemId()), JsonUtils.toJson3(result)).apply();
    }
}
