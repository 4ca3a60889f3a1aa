/*
 * Turns one written boss log file back into upload data: the text is split into lines, the first
 * must be the base header and every later line an event, the layout BossLogPrinter writes. The
 * header becomes a BaseInfo, each event an Action, and both are wrapped in BossActions inside a
 * LogData. Parsing is all-or-nothing: an empty file, a file with only a header, or any malformed
 * line makes decode return null, dropping the whole file.
 */
package com.allalix.bosslog.printer;

import android.text.TextUtils;

import com.allalix.bosslog.service.quest.BossActions;
import com.allalix.bosslog.service.quest.BossActions.Action;
import com.allalix.bosslog.service.quest.BossActions.BaseInfo;
import com.allalix.commonlog.upload.decode.Decoder;
import com.allalix.commonlog.upload.decode.LogData;
import com.allalix.commonlog.utils.CommonUtils;
import com.allalix.commonlog.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 解释器
 */
public class BossLogDecoder implements Decoder {

    @Override
    public LogData decode(File file) {
        String content = FileUtils.readFileText(file);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // Java's split drops trailing empty strings, so a final newline adds no empty event line;
        // a blank line in the middle still fails parseAction and rejects the file.
        String[] lines = content.split("\n");
        // At least one event line must follow the header, so a file holding just the base line
        // yields null.
        if (lines.length < 2) {
            return null;
        }
        //第一行固定是 base 打头
        //格式：base:${deviceId}&${userId}&${deviceType}&${platformType}&${platNubmer}&${screenWidth}&${screenHeight}&${deviceFactory}&${deviceModel}&${appId}&${versionName}&${appPackageName}
        BaseInfo baseInfo = parseBaseInfo(lines[0]);
        if (baseInfo == null) {
            return null;
        }

        BossActions bossActions = new BossActions();
        bossActions.setBaseInfo(baseInfo);

        //解析每条 记录
        //格式：event:${eventTime}&${lng}&${lat}&${networkInfo}&${carrier}&${eventId}&${resourceModule}&${resourceId}&${stayTime}
        List<Action> actions = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            Action action = parseAction(lines[i]);
            if (action == null) {
                return null;
            }
            actions.add(action);
        }

        bossActions.setMsgs(actions);

        LogData logData = new LogData();
        logData.setData(bossActions);
        return logData;
    }

    private BaseInfo parseBaseInfo(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        // Twelve &-separated fields are required and extra ones are ignored; because split drops
        // trailing empties, a header whose last two fields are empty counts as 10 fields and is
        // rejected.
        String[] baseArray = line.split("&");
        if (baseArray.length < 12) {
            return null;
        }
        //第一个必须是以 base: 开头
        if (! baseArray[0].startsWith("base:")) {
            return null;
        }
        // The device id is whatever follows the first colon, so "base:abc" gives "abc".
        String deviceId = baseArray[0].substring(baseArray[0].indexOf(":") + 1);
        BaseInfo baseInfo = new BaseInfo();
        baseInfo.setDeviceId(deviceId);
        baseInfo.setUserId(baseArray[1]);
        baseInfo.setDevideType(baseArray[2]);
        baseInfo.setOsName(baseArray[3]);
        baseInfo.setOsVersion(baseArray[4]);
        // Screen sizes go through CommonUtils.parseIntOrDefault with 0 as the fallback.
        baseInfo.setScreenWidth(CommonUtils.parseIntOrDefault(baseArray[5], 0));
        baseInfo.setScreenHeight(CommonUtils.parseIntOrDefault(baseArray[6], 0));
        baseInfo.setDeviceBrand(baseArray[7]);
        baseInfo.setDeviceModel(baseArray[8]);
        baseInfo.setAppId(baseArray[9]);
        baseInfo.setAppVersion(baseArray[10]);
        baseInfo.setAppPackageId(baseArray[11]);
        // These three values never come from the header and are always "@", the same placeholder
        // used for missing resource fields.
        baseInfo.setSchoolId("@");
        baseInfo.setGrade("@");
        baseInfo.setStudentId("@");
        return baseInfo;
    }

    private Action parseAction(String line) {
        if (TextUtils.isEmpty(line)) {
            return null;
        }
        String[] actionArray = line.split("&");
        // Six fields are the minimum: time, longitude, latitude, network, carrier and event id.
        if (actionArray.length < 6) {
            return null;
        }
        //第一个必须是以 event: 开头
        if (! actionArray[0].startsWith("event:")) {
            return null;
        }
        // The time follows the first colon, so "event:12345" gives 12345, parsed with 0 as the
        // fallback.
        String eventTime = actionArray[0].substring(actionArray[0].indexOf(":") + 1);
        Action action = new Action();
        action.setEventTime(CommonUtils.parseLongOrDefault(eventTime, 0L));
        action.setLng(actionArray[1]);
        action.setLat(actionArray[2]);
        action.setDeviceNetwork(actionArray[3]);
        action.setDeviceCarrier(actionArray[4]);
        action.setEventId(actionArray[5]);

        // With seven fields the seventh is ignored and both resource values become "@"; with eight
        // they are taken from the line but stay time is left unset; a ninth field adds the stay
        // time.
        if (actionArray.length >= 8) {
            action.setResourceModule(actionArray[6]);
            action.setResourceId(actionArray[7]);
            if (actionArray.length >= 9) {
                action.setStayTime(CommonUtils.parseLongOrDefault(actionArray[8], 0L));
            }
        } else { //缺少资源字段时填默认值
            action.setResourceModule("@");
            action.setResourceId("@");
        }

        return action;
    }

}
