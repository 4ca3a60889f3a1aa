/*
 * Process-wide singleton, created through a static holder class, that forwards reported throwables
 * to a single registered crash listener.
 */
package com.zalnenia.checkupdate;

public class AppVmCrashReport {

    public OnCrashListener listener;

    public interface OnCrashListener {
        void onCrash(Throwable throwable);
    }

    public static AppVmCrashReport getInstance() {
        return AppVmCrashReportHolder.getInstance();
    }

    public void notifyCrash(Throwable throwable) {
        // With no listener set the report is dropped; setOnCrashListener replaces any previous
        // listener.
        if(listener != null){
            listener.onCrash(throwable);
        }
    }

    public void setOnCrashListener(OnCrashListener onCrashListener) {
        this.listener = onCrashListener;
    }

    private AppVmCrashReport(){}
    /**
     * 静态内部类持有单例.
     */
    public static class AppVmCrashReportHolder{
        public static final AppVmCrashReport instance = new AppVmCrashReport();

        public static AppVmCrashReport getInstance(){
            return instance;
        }
    }
}
