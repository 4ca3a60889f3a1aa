/*
 * Holds permission name strings as compile-time constants so code can refer to them by field
 * rather than repeating literals; it keeps no state.
 */
package com.allalix.hfs4p;

public final class Manifest {
  /**
   * Each value is a String literal in a static final field, so the compiler inlines it into
   * callers, which must be recompiled after a change.
   */
  public static final class permission {
    public static final String operateMessagePermission="com.allalix.hfs4p.permission.JOPERATE_MESSAGE";
    public static final String sendMessageCorrelation="com.allalix.hfs4p.permission.SEND_MESSAGE_CORRELATION";
    public static final String receiveMessageCorrelation="com.allalix.hfs4p.permission.RECEIVE_MESSAGE_CORRELATION";
    public static final String accessDownloadManager="com.allalix.hfs4p.permission.ACCESS_DOWNLOAD_MANAGER";
    public static final String accessDownloadManagerAdvanced="com.allalix.hfs4p.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
    public static final String sendDownloadCompletedIntents="com.allalix.hfs4p.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    public static final String jpushMessage="com.allalix.hfs4p.permission.JPUSH_MESSAGE";
    /**
     * Unlike most neighbours, this value inserts an extra segment before permission instead of
     * using the shared package prefix.
     */
    public static final String pushMessage="com.allalix.hfs4p.push.permission.MESSAGE";
    public static final String c2dMessage="com.allalix.hfs4p.permission.C2D_MESSAGE";
    public static final String mipushReceive="com.allalix.hfs4p.permission.MIPUSH_RECEIVE";
    /**
     * Also carries its own segment before permission.
     */
    public static final String ttPangolin="com.allalix.hfs4p.openadsdk.permission.TT_PANGOLIN";
    public static final String processPushMsg="com.allalix.hfs4p.permission.PROCESS_PUSH_MSG";
    public static final String pushProvider="com.allalix.hfs4p.permission.PUSH_PROVIDER";
    public static final String pushWriteProvider="com.allalix.hfs4p.permission.PUSH_WRITE_PROVIDER";
  }
}
