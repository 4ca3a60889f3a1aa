/*
 * Mirrors a map of timetable lessons into a device calendar that belongs to this app through the
 * Android Calendar provider, adding one event and one alert reminder per lesson. tryToAddCalendar
 * asks for calendar read and write permissions, and its callback calls toCalendar. toCalendar
 * checks the stored enable flag and both permissions, then runs updateSystemCalendr on a
 * background thread. That method finds or creates the local calendar, deletes every event in it,
 * and re-inserts the lessons. The enable flag, display name and reminder minutes are stored in
 * YxSP and read again on each access, so changes apply on the next sync.
 */
package com.allalix.fudao.lesson.fudaoTab.helper

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import androidx.core.content.PermissionChecker
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.calendar.YearMonthDay
import com.allalix.fudao.common.util.GranterUtils
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinAware
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.TimeZone

object CurriculumHelper {

    private const val ENABLE_CALENDAR_KEY = "CurriculumHelper.ENBLE_CALENDAR"

    private const val REMINDER_MINUTES_KEY = "CurriculumHelper.REMINDER_MINUTES"

    private const val CALENDAR_NAME_KEY = "CurriculumHelper.CALENDAR_NAME_KEY"

    /**
     * Preferences store that backs the enable flag, calendar name and reminder minutes, resolved
     * once from Kodein when the object is first used.
     */
    private val yxSP: YxSP = kodeinAware().direct.instance()

    private val calendarTableName = "table"

    /**
     * accountName and accountType together identify the app's calendar row, both in
     * findLocalCalendarId and in every sync-adapter URI.
     */
    private val accountName = "calendar@tutoring.example"

    private val accountType = "LOCAL"

    /**
     * Guards against starting a second permission request while one is in progress: it becomes
     * false when a request starts and true again only inside the grant callback.
     */
    private var calendarInitPending = true


    private val enableCalendar: Boolean
        get() = yxSP.getBoolean(ENABLE_CALENDAR_KEY, false)


    /**
     * Minutes before the event start at which the reminder fires, defaulting to 10; a lesson at
     * 19:00 would alert at 18:50.
     */
    private val reminderMinutes: Int
        get() = yxSP.getInt(REMINDER_MINUTES_KEY, 10)

    private fun setEnableCalendar(enable: Boolean){
        yxSP.putBoolean(ENABLE_CALENDAR_KEY,enable)
    }


    /**
     * Returns the _ID of the calendar whose account name and type match this object's values, or
     * -1 when there is no cursor, no rows or no match; it also renames a matching calendar whose
     * display name differs from the stored calendarName.
     */
    @SuppressLint("MissingPermission")
    private fun findLocalCalendarId(context: Context): Int {
        val resolver = context.contentResolver
        val cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, null, null, null, null) ?: return -1
        cursor.use {
            if (it.count > 0) {
                // Position before the first row so the loop below also checks the first calendar
                it.moveToPosition(-1)
                val columnId = it.getColumnIndex(CalendarContract.Calendars._ID)
                val accountNameIndex = it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME)
                val accountTypeIndex = it.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE)
                var find = false
                // The loop stops with the cursor still on the matching row, so the reads after it
                // take that row's id and display name.
                while (!find && it.moveToNext()) {
                    val accountWrite = it.getString(accountNameIndex)
                    val accountType = it.getString(accountTypeIndex)
                    find = (accountWrite == accountName && accountType == this.accountType)
                }
                if (find) {
                    val calendarId = it.getInt(columnId)
                    val displayName = it.getString(it.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))
                    // Keeps the calendar's visible name in sync with the name passed to
                    // setCalendarConfig.
                    if(displayName != calendarName){
                        val values = ContentValues().apply {
                            this.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName)
                        }
                        resolver.update(
                            toSyncAdapterUri(
                                ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, calendarId.toLong())
                            ), values, null, null)
                    }
                    return calendarId
                }else{
                    return -1
                }
            } else {
                return -1
            }
        }
    }

    private val calendarName: String
        get() = yxSP.getString(CALENDAR_NAME_KEY, "好分数辅导")

    private fun setCalendarName(name: String){
        yxSP.putString(CALENDAR_NAME_KEY, name)
    }

    private fun setReminderMinutes(reminderMinutes: Int){
        yxSP.putInt(REMINDER_MINUTES_KEY, reminderMinutes)
    }

    /**
     * Looks the calendar up again after inserting it instead of using the returned id; both paths
     * return -1 if the calendar still cannot be found.
     */
    private fun getOrCreateCalendarId(context: Context): Int {
        var calendarId = findLocalCalendarId(context)
        if(calendarId < 0 && insertCalendar(context) >= 0){
            calendarId = findLocalCalendarId(context)
        }
        return calendarId
    }

    /**
     * Saves both settings; they take effect on the next tryToAddCalendar or toCalendar call.
     */
    fun setCalendarConfig(enable: Boolean, appName: String){
        setEnableCalendar(enable)
        setCalendarName(appName)
    }

    /**
     * Synchronized on the object so that checking and clearing calendarInitPending happen as one
     * step.
     */
    @Synchronized
    fun tryToAddCalendar(activity: Activity, lessons: Map<YearMonthDay, List<TimeTableInfo>>) {
        if (enableCalendar) {
            if (calendarInitPending) {
                calendarInitPending = false
                GranterUtils.create(activity)
                        .withPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .withShowRationale(false)
                        .checkPermissions {
                            calendarInitPending = true
                            toCalendar(lessons)
                        }
            }
        } else {
            return
        }
    }

    /**
     * Can be called directly once permissions are already held; each permission check returns
     * silently when it fails, and nothing is written.
     */
    fun toCalendar(it: Map<YearMonthDay, List<TimeTableInfo>>) {
        if (!enableCalendar) {
            return
        }
        val context: Context = kodeinAware().direct.instance()
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) != PermissionChecker.PERMISSION_GRANTED) {
            return
        }
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) != PermissionChecker.PERMISSION_GRANTED) {
            return
        }

        // Moves the provider queries and inserts off the caller's thread.
        doAsync {
            updateSystemCalendr(context, it)
        }

    }

    /**
     * Synchronized so that two background syncs cannot interleave their delete and insert passes
     * on the same calendar.
     */
    @Synchronized
    private fun updateSystemCalendr(context: Context, lessons: Map<YearMonthDay, List<TimeTableInfo>>) {
        try {
            Timber.d("=====开始往日程里记录======")
            val isTrialUser = kodeinAware().direct.instance<UserInfoCache>().isTrialUser()
            val calendarId = getOrCreateCalendarId(context)
            // Each call clears and rebuilds the calendar, so only the lessons in the latest map
            // remain. For example, calling it with three lessons after an earlier call with five
            // leaves three events.
            deleteCalendarEvents(context, calendarId)
            lessons.values.forEach { infos ->
                infos.forEach { info ->
                    val resolver = context.contentResolver
                    val values = ContentValues()
                    fillEventValues(isTrialUser,info, values, calendarId)
                    val uri = resolver.insert(
                        toSyncAdapterUri(CalendarContract.Events.CONTENT_URI),
                        values
                    )
                    // The new event id is the last path segment of the returned URI; if the insert
                    // returns null, the id falls back to 0.
                    val id = (uri?.lastPathSegment ?: "0").toLong()
                    insertReminder(id, resolver)
                }
            }
            Timber.d("=====往日程里记录结束======")
        } catch (e: Exception) {
            Timber.e(e)
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Adds a single alert-type reminder for the given event, set reminderMinutes before the start.
     */
    @SuppressLint("MissingPermission")
    private fun insertReminder(eventId: Long, resolver: ContentResolver) {

        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventId)
        values.put(
            CalendarContract.Reminders.MINUTES,
            reminderMinutes
        )
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        resolver.insert(
            toSyncAdapterUri(CalendarContract.Reminders.CONTENT_URI),
            values
        )
    }

    /**
     * Looks up an event in the given calendar with exactly the lesson's start and end times and
     * returns its title, description and _id from the first matching row, or null if none matches.
     */
    @SuppressLint("MissingPermission")
    private fun findEvent(info: TimeTableInfo, resolver: ContentResolver, calendarId: Int): Triple<String, String, Long>? {
        val selectionSb = StringBuilder().append("(")
                .append("( calendar_id  = ?)")
                .append( " AND (")
                .append( "dtstart = ?")
                .append( ")" )
                .append( " AND (")
                .append( "dtend = ?")
                .append( ")")
                .append( ")")
        val selectionArgs = arrayOf(calendarId.toString(), info.startTime.toString(), info.endTime.toString())
        val query = resolver.query(
            CalendarContract.Events.CONTENT_URI,
            null,
            selectionSb.toString(),
            selectionArgs,
            null
        ) ?: return null
        query.use {
            if (query.count > 0) {
                query.moveToNext()
                return Triple(query.getString(query.getColumnIndex(CalendarContract.Events.TITLE)),
                        query.getString(query.getColumnIndex(CalendarContract.Events.DESCRIPTION)),
                        query.getLong(query.getColumnIndex(CalendarContract.Calendars._ID))
                )
            }
            return null
        }
    }

    /**
     * Start and end are copied unchanged from the lesson; HAS_ALARM is set so the reminder
     * inserted afterwards is honoured.
     */
    private fun fillEventValues(isTeacher: Boolean, info: TimeTableInfo, values: ContentValues, calendarId: Int) {

        values.put(CalendarContract.Events.TITLE, buildEventTitle(isTeacher,info))
        values.put(CalendarContract.Events.DESCRIPTION, buildEventDescription(isTeacher))
        values.put(CalendarContract.Events.DTSTART, info.startTime)
        values.put(CalendarContract.Events.DTEND, info.endTime)
        values.put(CalendarContract.Events.HAS_ALARM, 1)
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        // The provider requires an event time zone, so the device's default zone id is stored.
        val tz = TimeZone.getDefault()
        values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
    }

    /**
     * Chooses one of two fixed texts by the flag, each containing the current calendarName.
     */
    private fun buildEventDescription(isTeacher: Boolean) =
        if (isTeacher) {
            "请在课前准备好纸和笔，打开${calendarName}应用，准时上课"
        } else {
            "请提前5分钟打开${calendarName}应用，等待学生上课"
        }

    /**
     * Builds the title from calendarName, the teacherFamilyName or studentName depending on the
     * flag, and the lesson type converted by LessonTypeDef.fromInt.
     */
    private fun buildEventTitle(isTeacher: Boolean,info: TimeTableInfo) =
        if (isTeacher) {
            "${calendarName}${info.teacherFamilyName}老师的${LessonTypeDef.fromInt(info.lessonType)}"
        } else {
            "${calendarName}${info.studentName}的${LessonTypeDef.fromInt(info.lessonType)}"
        }

    /**
     * Creates a visible, syncing local calendar with owner-level (root) access under the app's
     * account and returns its row id, or -1 when the insert returns no URI.
     */
    @SuppressLint("MissingPermission")
    private fun insertCalendar(context: Context): Long {
        val tz = TimeZone.getDefault()
        val values = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, calendarTableName)
            put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, calendarName)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_ROOT
            )
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tz.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }
        // Creating a calendar requires the sync-adapter URI; without it the provider does not
        // accept the insert.
        val uri = context.contentResolver.insert(toSyncAdapterUri(CalendarContract.Calendars.CONTENT_URI), values)
        return if (uri == null) -1 else ContentUris.parseId(uri)
    }


    // Marks the request as coming from a sync adapter for the local calendar account
    private fun toSyncAdapterUri(uri: Uri): Uri {
        return uri.buildUpon()
                .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build()
    }

    /**
     * Deletes each event that belongs to calendarId, together with its reminders, one row at a
     * time. If the query returns no cursor, nothing is deleted.
     */
    @SuppressLint("MissingPermission")
    private fun deleteCalendarEvents(context: Context, calendarId: Int) {
        val cursor = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, null,
                "(( calendar_id  = ?))",
                arrayOf(calendarId.toString()), null)
        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val columnID = cursor.getColumnIndex(CalendarContract.Calendars._ID)
                    val id = cursor.getInt(columnID)
                    context.contentResolver.delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id.toLong()), null, null)
                    // Removes any reminders still referring to the deleted event, so that
                    // reminders do not pile up across repeated syncs.
                    context.contentResolver.delete(CalendarContract.Reminders.CONTENT_URI, "${CalendarContract.Reminders.EVENT_ID} = ?", arrayOf(id.toString()))
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
    }


}
