/*
 * Declares the presenter calls for submitting task ids now, with a completion callback or after a
 * delay, and for fetching one task's message.
 */
package com.allalix.hfs.task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

interface TaskContract {



    interface BasePresent {

        void doTasks(int... taskIds);

        void doTasksWithCallback(Function0<Unit> callback, int ... taskIds);

        void getTaskMessage(int taskId, Function1<String, Unit> callback);

        void doTasksDelayed(long delay,int... taskIds);

    }

}
