/*
 * Keeps, for each student, a JSON list of user behavior records and a last-login time in seconds,
 * both in one private preference file under keys made of the student id plus a suffix. Every
 * change reads the whole list through getUploadData, edits it in memory and writes the full JSON
 * string back. addBehavior keeps only the newest MAX_BEHAVIORS entries by time and reports when
 * UPLOAD_THRESHOLD is reached. After a batch is sent, removeUploadedBehaviors drops those entries
 * from the stored list.
 */
package com.allalix.hfs.preference;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.allalix.di.KodeinJava;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.yxrequest.action.UserBehavior;
import com.allalix.yxsp.YxSP;
import com.allalix.yxsp.YxSPManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户行为数据缓存管理类
 * 管理用户行为数据的本地缓存和上传控制
 */
public class UserBehaviorSPCache {

    
    public static final String CACHE_FILE = "user_behavior_cache";
    
    public static final String UPLOAD_KEY_SUFFIX = "_uploadUserData";
    
    public static final String LAST_LOGIN_KEY_SUFFIX = "_lastLoginTime";
    
    public static final int MAX_BEHAVIORS = 1000;
    
    public static final int BATCH_SIZE = 100;
    
    public static final int UPLOAD_THRESHOLD = 20;

    /**
     * Opened once when the class is first used, so the Context binding must already be registered
     * with KodeinJava by then.
     */
    public static YxSP prefs = YxSPManager.getSharedPreferences(KodeinJava.instanceOf(Context.class), CACHE_FILE, Context.MODE_PRIVATE);


    /**
     * 清除上报缓存的用户行为数据
     *
     * @param studentId 学生ID
     */
    public static void clearUploadData(String studentId) {
        // Without this guard an empty id would map to the bare suffix, a key that every empty id
        // would share.
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        
        prefs.remove(uploadDataKey(studentId));
    }

    /**
     * 清除当前用户的上报缓存数据
     */
    public static void clearCurrentUserUploadData() {
        // Only the student id currently stored is cleared; data kept under other ids stays.
        String studentId = CommonSPCache.getStudentId();
        if (!TextUtils.isEmpty(studentId)) {
            clearUploadData(studentId);
        }
    }

    /**
     * 清除上次登录时间
     *
     * @param studentId 学生ID
     */
    public static void clearLastLoginTime(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        
        prefs.remove(lastLoginTimeKey(studentId));
    }

    /**
     * 获取学生缓存的用户行为数据
     *
     * @param studentId 学生ID
     * @return 用户行为列表
     */
    public static List<UserBehavior> getUploadData(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return new ArrayList<>();
        }
        
        String json = prefs.getString(uploadDataKey(studentId), "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        
        try {
            // A stored string that cannot be parsed gives an empty list, so the next addBehavior
            // overwrites it with a list holding just the new entry.
            return JsonUtils.fromJson(json, new TypeToken<List<UserBehavior>>(){}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 上报缓存key
     *
     * @param studentId 学生ID
     * @return 上报缓存的Key
     */
    public static String uploadDataKey(String studentId) {
        // For example, id "42" gives the key "42_uploadUserData".
        return studentId + UPLOAD_KEY_SUFFIX;
    }

    /**
     * 获取上次登录时间
     *
     * @param studentId 学生ID
     * @return 上次登录时间戳（秒），如果未保存则返回0
     */
    public static long getLastLoginTime(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return 0;
        }
        
        // 0 stands for "never saved" and also for an empty id.
        return prefs.getLong(lastLoginTimeKey(studentId), 0);
    }

    /**
     * 上次登录时间缓存key
     *
     * @param studentId 学生ID
     * @return 上次登录时间缓存的Key
     */
    public static String lastLoginTimeKey(String studentId) {
        return studentId + LAST_LOGIN_KEY_SUFFIX;
    }

    /**
     * 获取当前缓存的行为数量
     *
     * @param studentId 学生ID
     * @return 缓存的行为数量
     */
    public static int getBehaviorCount(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return 0;
        }
        
        // This parses the whole stored JSON just to count it.
        List<UserBehavior> behaviors = getUploadData(studentId);
        return behaviors == null ? 0 : behaviors.size();
    }

    /**
     * 检查是否有缓存的行为数据
     *
     * @param studentId 学生ID
     * @return true表示有缓存数据，false表示无缓存数据
     */
    public static boolean hasBehaviors(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return false;
        }
        
        List<UserBehavior> behaviors = getUploadData(studentId);
        return behaviors != null && !behaviors.isEmpty();
    }

    /**
     * 从缓存的行为数据中移除已上传的行为
     *
     * @param studentId             学生ID
     * @param uploadedBehaviors 已上传的行为列表
     */
    public static void removeUploadedBehaviors(String studentId, List<UserBehavior> uploadedBehaviors) {
        if (TextUtils.isEmpty(studentId) || uploadedBehaviors == null || uploadedBehaviors.isEmpty()) {
            return;
        }
        
        List<UserBehavior> allBehaviors = getUploadData(studentId);
        if (allBehaviors == null || allBehaviors.isEmpty()) {
            return;
        }
        
        // Entries are matched with UserBehavior's equals, and every stored entry equal to any
        // uploaded one is removed, duplicates included.
        allBehaviors.removeAll(uploadedBehaviors);
        
        // The remaining list is written back even when empty, leaving "[]" instead of removing the
        // key.
        String jsonString = JsonUtils.toJson3(allBehaviors);
        prefs.putString(uploadDataKey(studentId), jsonString);
    }

    /**
     * 添加用户行为到缓存
     * 如果缓存数量达到阈值，返回true表示可以触发上报
     *
     * @param studentId  学生ID
     * @param behavior 用户行为对象
     * @return true表示缓存数量达到上报阈值，false表示未达到
     */
    public static boolean addBehavior(String studentId, UserBehavior behavior) {
        if (TextUtils.isEmpty(studentId) || behavior == null) {
            return false;
        }
        
        List<UserBehavior> behaviors = getUploadData(studentId);
        if (behaviors == null) {
            behaviors = new ArrayList<>();
        }
        
        behaviors.add(behavior);
        
        // With 1000 stored entries, adding one gives 1001, which is sorted by t ascending, and the
        // last 1000 are kept, so the entry with the smallest t is dropped. That entry may be the
        // new one.
        if (behaviors.size() > MAX_BEHAVIORS) {
            List<UserBehavior> validBehaviors = sortByTimeAscending(behaviors);
            // The copy detaches the result from the sorted list that subList views.
            behaviors = new ArrayList<>(validBehaviors.subList(validBehaviors.size() - MAX_BEHAVIORS, validBehaviors.size()));
        }
        
        String jsonString = JsonUtils.toJson3(behaviors);
        prefs.putString(uploadDataKey(studentId), jsonString);
        
        // This stays true on every later call until removeUploadedBehaviors brings the count under
        // 20.
        return behaviors.size() >= UPLOAD_THRESHOLD;
    }


    /**
     * 保存当前登录时间
     *
     * @param studentId 学生ID
     */
    public static void saveLastLoginTime(String studentId) {
        if (TextUtils.isEmpty(studentId)) {
            return;
        }
        
        // The time is cut down to whole seconds, so 5999 ms is saved as 5.
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        prefs.putLong(lastLoginTimeKey(studentId), currentTimeSeconds);
    }

    /**
     * 按时间升序排序行为列表
     */
    public static List<UserBehavior> sortByTimeAscending(List<UserBehavior> behaviors) {
        if (behaviors == null || behaviors.isEmpty()) {
            // Null or empty input comes back as the same object, not a copy.
            return behaviors;
        }
        
        // Sorting a copy leaves the caller's list in its original order.
        List<UserBehavior> sortedList = new ArrayList<>(behaviors);
        Collections.sort(sortedList, new Comparator<UserBehavior>() {
            @Override
            public int compare(UserBehavior o1, UserBehavior o2) {
                // Long.compare avoids the overflow that subtracting two long values could cause.
                // Collections.sort is stable, so entries with equal t keep their insertion order.
                return Long.compare(o1.getT(), o2.getT());
            }
        });
        
        return sortedList;
    }
    
    /**
     * 按时间降序排序行为列表
     */
    public static List<UserBehavior> sortByTimeDescending(List<UserBehavior> behaviors) {
        if (behaviors == null || behaviors.isEmpty()) {
            return behaviors;
        }
        
        List<UserBehavior> sortedList = new ArrayList<>(behaviors);
        Collections.sort(sortedList, new Comparator<UserBehavior>() {
            @Override
            public int compare(UserBehavior o1, UserBehavior o2) {
                // The swapped arguments put the largest t, the newest entry, first.
                return Long.compare(o2.getT(), o1.getT());
            }
        });
        
        return sortedList;
    }
}
