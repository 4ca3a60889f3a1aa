/*
 * Models each queued JPush request as an object that carries a sequence number and, when executed,
 * makes the matching JPushInterface call with that sequence. JPush hands the sequence back in its
 * result callback, and OperatorHandler uses it to pair a result with the operation that caused it.
 * Equality and hashing rest only on the sequence, so a list removal finds an entry by its id
 * whatever its subclass or payload. The subclasses differ only in the call they make and the data
 * they hold.
 */
package com.allalix.push;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Operator {
    /**
     * Passed unchanged to every JPushInterface call; it must be unique among pending operations,
     * or a result could be matched to the wrong entry.
     */
    public final int sequence;

    public Operator(int sequence) {
        this.sequence = sequence;
    }

    public final int getSequence() {
        return sequence;
    }

    public abstract void execute(@NotNull Context context);


    /**
     * Subclass and payload are ignored: a SetAlias with sequence 3 equals a DeleteAlias with
     * sequence 3. List.remove in OperatorHandler relies on this.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof Operator) {
            int otherSequence = ((Operator) obj).sequence;
            if (sequence == otherSequence) {
                return true;
            }
        }

        return false;
    }

    /**
     * Consistent with equals, since equal sequences give equal hashes.
     */
    @Override
    public int hashCode() {
        return sequence;
    }


    public static final class SetAlias extends Operator {
        @NotNull
        public final String alias;

        public SetAlias(int sequence, @NotNull String alias) {
            super(sequence);
            this.alias = alias;
        }

        @Override
        public void execute(@NotNull Context context) {
            // A retry calls this again unchanged, so the resent request reuses the same sequence
            // and its answer still finds this entry.
            JPushInterface.setAlias(context, getSequence(), alias);
        }

        @NotNull
        public final String getAlias() {
            return this.alias;
        }

        @Override
        @NotNull
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("SetAlias(sequence='");
            builder.append(getSequence());
            builder.append("',alias='");
            builder.append(this.alias);
            builder.append("')");
            return builder.toString();
        }
    }

    public static final class DeleteAlias extends Operator {

        public DeleteAlias(int sequence) {
            super(sequence);
        }

        @Override
        public void execute(@NotNull Context context) {
            JPushInterface.deleteAlias(context, getSequence());
        }


        @Override
        @NotNull
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("DeleteAlias(sequence='");
            builder.append(getSequence());
            builder.append(")");
            return builder.toString();
        }
    }


    public static final class AddTags extends Operator {
        @NotNull
        public final Set<String> tags;


        public AddTags(int sequence, @NotNull Set<String> tags) {
            super(sequence);
            // The set is stored as given, not copied, so later changes by the caller show up in
            // execute and toString.
            this.tags = tags;
        }


        @Override
        public void execute(@NotNull Context context) {
            JPushInterface.addTags(context, getSequence(), tags);
        }


        @NotNull
        public final Set<String> getTags() {
            return this.tags;
        }


        @Override
        @NotNull
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("AddTags(sequence='");
            builder.append(getSequence());
            builder.append(",tags=");
            builder.append(this.tags);
            builder.append(")");
            return builder.toString();
        }
    }


    public static final class DeleteTags extends Operator {
        @NotNull
        public final Set<String> tags;


        public DeleteTags(int sequence, @NotNull Set<String> tags) {
            super(sequence);
            this.tags = tags;
        }


        @Override
        public void execute(@NotNull Context context) {
            JPushInterface.deleteTags(context, getSequence(), tags);
        }


        @NotNull
        public final Set<String> getTags() {
            return this.tags;
        }

        @Override
        @NotNull
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("DeleteTags(sequence='");
            builder.append(getSequence());
            builder.append(",tags=");
            builder.append(this.tags);
            builder.append(")");
            return builder.toString();
        }
    }

    /**
     * Carries no payload; only the sequence is passed to the JPush call.
     */
    public static final class CleanTags extends Operator {


        public CleanTags(int sequence) {
            super(sequence);
        }


        @Override
        public void execute(@NotNull Context context) {
            JPushInterface.cleanTags(context, getSequence());
        }


        @Override
        @NotNull
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("CleanTags(sequence='");
            builder.append(getSequence());
            builder.append(")");
            return builder.toString();
        }
    }


    /**
     * The number is kept as a plain string and handed to JPush with no format check here.
     */
    public static final class SetMobileNumber extends Operator {
        @NotNull
        public final String number;


        public SetMobileNumber(int sequence, @NotNull String number) {
            super(sequence);
            this.number = number;
        }


        @Override
        public void execute(@NotNull Context context) {
            JPushInterface.setMobileNumber(context, getSequence(), number);
        }


        @NotNull
        public final String getNumber() {
            return this.number;
        }


        @Override
        @NotNull
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("SetMobileNumber(sequence='");
            builder.append(getSequence());
            builder.append(",number='");
            builder.append(this.number);
            builder.append("')");
            return builder.toString();
        }
    }
}
