package com.allalix.hfs.check;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the check items one after the other; after the last one has proceeded, the action runs.
 */
public final class CheckReply {

    private final List<CheckItem> checkItems;
    private final Function0<Unit> action;
    private int index = 0;
    private boolean interrupted = false;

    public CheckReply(@NotNull List<? extends CheckItem> checkItems, @NotNull Function0<Unit> action) {
        this.checkItems = new ArrayList<>(checkItems);
        this.action = action;
    }

    /**
     * Starts the chain from its first item.
     */
    public synchronized void start() {
        index = 0;
        proceed();
    }

    /**
     * Passes the current item and checks the next one, or runs the action when none is left.
     */
    public synchronized void proceed() {
        if (interrupted) {
            return;
        }
        if (index < checkItems.size()) {
            checkItems.get(index++).check(this);
        } else if (index == checkItems.size()) {
            // The action runs once, even if the last item proceeds twice.
            index++;
            action.invoke();
        }
    }

    /**
     * While interrupted, proceed does nothing: the chain stops at the current item (its screen leads elsewhere).
     */
    public synchronized void interrupt(boolean interrupted) {
        this.interrupted = interrupted;
    }
}
