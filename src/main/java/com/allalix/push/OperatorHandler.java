/*
 * Serialises JPush alias, tag and mobile-number requests through one queue, so that the head
 * operation is the one in flight. Each request method stamps a new sequence, appends the operation
 * and starts the queue if it was idle; runNext executes the head without removing it. When
 * JPushMsgReceiver delivers a result, handleResult finds the entry by sequence. On success or a
 * non-retryable error it removes the entry and runs the next; on a listed error code it
 * re-executes the entry later on the main thread. The list and the running flag are shared static
 * state, guarded by this object's lock and by atomic updates.
 */
package com.allalix.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import org.jetbrains.annotations.NotNull;

public final class OperatorHandler {
    public static final OperatorHandler INSTANCE = new OperatorHandler();
    /**
     * incrementAndGet gives 1 to the first request, 2 to the next and so on, so sequences stay
     * distinct across threads.
     */
    public static AtomicInteger sequenceCounter = new AtomicInteger(0);
    // JPush error codes after which the operation is retried
    public static final Set<Integer> retryableErrorCodes = SetsKt.setOf(new Integer[]{6002, 6011, 6014, 6017, 6020, 6021, 6022, -996, -994});
    /**
     * Set from the moment startIfIdle wins the compare-and-set until runNext finds the list empty.
     */
    public static AtomicBoolean running = new AtomicBoolean(false);
    @NotNull
    public static List<Operator> operators = new ArrayList<>();
    /**
     * Bound to the main looper, so delayed retries run on the main thread.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    public final void setAlias(@NotNull Context context, @NotNull String alias) {
        // Enqueueing before startIfIdle means that, on an empty queue, the head runNext picks is
        // this very operation.
        enqueue(new Operator.SetAlias(sequenceCounter.incrementAndGet(), alias));
        startIfIdle(context);
    }


    public final void deleteAlias(@NotNull Context context) {
        enqueue(new Operator.DeleteAlias(sequenceCounter.incrementAndGet()));
        startIfIdle(context);
    }


    public final void addTags(@NotNull Context context, @NotNull Set<String> tags) {
        enqueue(new Operator.AddTags(sequenceCounter.incrementAndGet(), tags));
        startIfIdle(context);
    }


    public final void deleteTags(@NotNull Context context, @NotNull Set<String> tags) {
        enqueue(new Operator.DeleteTags(sequenceCounter.incrementAndGet(), tags));
        startIfIdle(context);
    }


    public final void cleanTags(@NotNull Context context) {
        enqueue(new Operator.CleanTags(sequenceCounter.incrementAndGet()));
        startIfIdle(context);
    }


    public final void setMobileNumber(@NotNull Context context, @NotNull String number) {
        enqueue(new Operator.SetMobileNumber(sequenceCounter.incrementAndGet(), number));
        startIfIdle(context);
    }

    public final void enqueue(Operator operator) {
        synchronized (this) {
            operators.add(operator);
        }
        Logger.trace("add:" + operator);
    }

    public final void startIfIdle(Context context) {
        // Only the caller that flips false to true starts processing. With two quick setAlias
        // calls, the first runs sequence 1, and the second waits in the list until the result for
        // sequence 1 arrives.
        if (running.compareAndSet(false, true)) {
            runNext(context);
        }
    }

    @NotNull
    public final List<Operator> getOperators() {
        return operators;
    }

    /**
     * Replaces the shared list outright, without taking the lock or touching running.
     */
    public final void setOperators(@NotNull List<Operator> list) {
        operators = list;
    }


    public final void handleResult(@NotNull Context context, @NotNull JPushMessage message) {
        Object found;
        synchronized (this) {
            search:
            {
                // Linear scan for the first entry whose sequence equals the one JPush returned.
                int sequence = message.getSequence();
                Iterator iterator = operators.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        Operator candidate = (Operator) iterator.next();
                        if (candidate.getSequence() != sequence) {
                            continue;
                        }

                        found = candidate;
                        break search;
                    }

                    found = null;
                    break;
                }
            }
        }

        Operator operator = (Operator) found;
        // A result with no pending entry is only logged; the queue is not advanced here.
        if (operator == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("handle nothing,errorCode=");
            builder.append(message.getErrorCode());
            Logger.logError(builder.toString());
        } else {
            Logger.trace("handleResult:" + operator);
            if (message.getErrorCode() == 0) {
                Logger.trace("success:" + operator);
                // Removal comes before runNext, which takes the list's first element and would
                // otherwise pick this operator again.
                remove(operator);
                runNext(context);
            } else {
                Logger.logError("failed:" + operator + ",errorCode:" + message.getErrorCode());
                // For a listed code the entry stays at the head and is re-executed with the same
                // sequence, so its next result comes back through this method; this repeats as
                // long as a listed code returns.
                if (retryableErrorCodes.contains(message.getErrorCode())) {
                    long delay;
                    // The delay is 5000 ms when YxPush reports debug and 30000 ms otherwise.
                    if (YxPush.INSTANCE.getDebug()) {
                        delay = 5000L;
                    } else {
                        delay = 30000L;
                    }

                    Logger.trace("retry in " + delay + " ms:" + operator);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            operator.execute(context);
                        }
                    }, delay);
                } else {
                    // Other errors drop the operator, so the operations queued behind it still
                    // run.
                    Logger.trace("can not retry:" + operator);
                    remove(operator);
                    runNext(context);
                }
            }
        }

    }

    public final void remove(Operator operator) {
        synchronized (this) {
            // Matching goes through Operator.equals, so the first entry with the same sequence is
            // removed.
            operators.remove(operator);
        }
        Logger.trace("remove:" + operator);
    }

    public final void runNext(Context context) {
        Operator operator;
        synchronized (this) {
            // Peeks without removing; the entry is removed only in handleResult once its outcome
            // is known.
            operator = (Operator) CollectionsKt.firstOrNull((List) operators);
            if (operator == null) {
                // Cleared under the same lock as enqueue's add, so an operator added at this point
                // is either seen here or finds running false and starts the queue itself.
                running.set(false);
            }
        }
        if (operator != null) {
            invoke(context, operator);
        } else {
            Logger.trace("all operator done");
        }

    }

    public final void invoke(Context context, Operator operator) {
        Logger.trace("invoke:" + operator);
        operator.execute(context);
    }
}
