/*
 * Builds one log record from time, log, user id and message, joined by the ￥ separator, with each
 * field passed through valueOrPlaceholder.
 */
package com.allalix.fudaolog;

import com.allalix.commonlog.BaseLog;
import com.allalix.fudaolog.wrapper.RtLogWrapper;

class FudaoLogUtils extends BaseLog{

  /**
   * Only the message is sanitised. A ￥ left in it would add a field, and a newline would split the
   * record across lines.
   */
  private String sanitize(String log) {
    if (log.contains("￥")) {
      log = log.replaceAll("￥", " ");
    }
    if (log.contains("\n")) {
      log = log.replaceAll("\n", " ");
    }
    return log;
  }


  public void logLine(String time, String msg ,String log, String userId) {
    log(RtLogWrapper.valueOrPlaceholder(time) + "￥"
            + RtLogWrapper.valueOrPlaceholder(log) + "￥"
            + RtLogWrapper.valueOrPlaceholder(userId) + "￥"
            + RtLogWrapper.valueOrPlaceholder(sanitize(msg)));
  }

  @Override
  public String getTagPrefix() {
    return "fd_do_not_be_evil";
  }
}
