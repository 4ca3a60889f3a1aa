/*
 * Decodes a log file into LogData wrapping RtActions. The first line must be a base record and
 * every later line an action record. Fields are split on ￥, and the line and field rules are
 * checked line by line. Any empty or malformed line makes the whole decode return null, so a file
 * yields all of its actions or nothing.
 */
package com.allalix.fudaolog.printer;

import android.text.TextUtils;

import com.allalix.commonlog.upload.decode.Decoder;
import com.allalix.commonlog.upload.decode.LogData;
import com.allalix.commonlog.utils.CommonUtils;
import com.allalix.commonlog.utils.FileUtils;
import com.allalix.fudaolog.service.request.RtActions;
import com.allalix.fudaolog.service.request.RtActions.Action;
import com.allalix.fudaolog.service.request.RtActions.BaseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RtLogDecoder implements Decoder {

  @Override
  public LogData decode(File file) {
    String fileText = FileUtils.readFileText(file);

    if (TextUtils.isEmpty(fileText)) {
      return null;
    }
    String[] lines = fileText.split("\n");

    // At least a base line and one action line are required.
    if (lines.length < 2) {
      return null;
    }

    BaseInfo baseInfo = parseBaseInfo(lines[0]);

    if (baseInfo == null) {
      return null;
    }

    RtActions rtActions = new RtActions();
    rtActions.setBase(baseInfo);
    List<Action> actionList = new ArrayList<>();
    Action action;

    for (int i = 1; i < lines.length; i++) {
      action = parseAction(lines[i]);
      if (action == null) {
        return null;
      }
      actionList.add(action);
    }
    rtActions.setLog(actionList);

    LogData logData = new LogData();

    logData.setData(rtActions);

    return logData;
  }

  private BaseInfo parseBaseInfo(String lineBase) {
    if (TextUtils.isEmpty(lineBase)) {
      return null;
    }
    // String.split drops trailing empty strings, so a line ending in ￥ counts fewer fields than it
    // seems.
    String[] fields = lineBase.split("￥");

    // Fields beyond the ninth are ignored.
    if (fields.length < 9) {
      return null;
    }

    String head = fields[0];
    String tags = "base:";
    if (!head.startsWith(tags)) {
      return null;
    }
    int index = head.indexOf(":");
    // The account is everything after the first colon, so "base:abc" gives "abc".
    String account = head.substring(index + 1);

    BaseInfo baseInfo = new BaseInfo();

    baseInfo.setAccount(account);
    baseInfo.setUserType(fields[1]);
    baseInfo.setUserId(fields[2]);
    baseInfo.setDeviceId(fields[3]);
    baseInfo.setOsName(fields[4]);
    baseInfo.setOsVersion(fields[5]);
    baseInfo.setDeviceModel(fields[6]);
    baseInfo.setAppId(fields[7]);
    baseInfo.setAppVersion(fields[8]);

    return baseInfo;
  }

  private Action parseAction(String lineAction) {
    if (TextUtils.isEmpty(lineAction)) {
      return null;
    }
    String[] fields = lineAction.split("￥");

    if (fields.length < 5) {
      return null;
    }

    String head = fields[0];
    String tags = "log:";
    if (!head.startsWith(tags)) {
      return null;
    }
    int index = head.indexOf(":");
    String time = head.substring(index + 1);

    Action action = new Action();
    // An unparsable time becomes 0 rather than rejecting the line, so "log:12x" is stored with
    // time 0.
    action.setTime(CommonUtils.parseLongOrDefault(time, 0L));
    action.setNetwork(fields[1]);
    action.setLogType(fields[2]);
    action.setSessionId(fields[3]);
    // Five fields mean no event type, which is stored as "@". Six carry one, and seven or more
    // reject the whole file.
    if (fields.length == 5) {
      action.setEventType("@");
      action.setMsg(fields[4]);
    } else if (fields.length == 6) {
      action.setEventType(fields[4]);
      action.setMsg(fields[5]);
    } else {
      return null;
    }

    return action;
  }
}
