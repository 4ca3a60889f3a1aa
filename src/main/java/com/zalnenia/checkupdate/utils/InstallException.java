package com.zalnenia.checkupdate.utils;

/** The system installer could not be started for a downloaded package. */
public class InstallException extends Exception {

    public InstallException(Throwable cause) {
        super(cause);
    }
}
