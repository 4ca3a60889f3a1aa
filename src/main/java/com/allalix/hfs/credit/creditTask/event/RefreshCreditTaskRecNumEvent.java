package com.allalix.hfs.credit.creditTask.event;

/**
 * Posted when the number of task rewards waiting to be received may have changed (a sign-in, a tab's notice).
 */
public class RefreshCreditTaskRecNumEvent {
}
