/*
 * Lists the admission batches with the display text, color and marker drawable used for each.
 * OTHER has an empty name and serves as the fallback when no other name matches.
 */
package com.allalix.career.batchline;

import android.graphics.Color;

import com.allalix.career.R;

import java.io.Serializable;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum BatchEnum implements Serializable {

    /**
     * Colors are parsed once, when the enum loads; a six-digit hex string yields a fully opaque
     * color.
     */
    BKYP("本科一批", Color.parseColor("#11DDEE"), R.drawable.bg_mark_bkyp),
    BKEP("本科二批", Color.parseColor("#FD6DAA"), R.drawable.bg_mark_bkep),
    BKPTP("本科普通批", Color.parseColor("#FB9907"), R.drawable.bg_mark_bkptp),
    ZKPTP("专科普通批", Color.parseColor("#9093F3"), R.drawable.bg_mark_zkptp),
    OTHER("", Color.parseColor("#6DADFD"), R.drawable.bg_mark_other);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    @NotNull
    private String batchName;
    private int batchColor;
    private int markId;

    BatchEnum(String batchName, int batchColor, int markId) {
        this.batchName = batchName;
        this.batchColor = batchColor;
        this.markId = markId;
    }

    @NotNull
    public static EnumEntries<BatchEnum> getEntries() {
        return $ENTRIES;
    }

    public final int getBatchColor() {
        return this.batchColor;
    }

    @NotNull
    public final String getBatchName() {
        return this.batchName;
    }

    public final int getMarkId() {
        return this.markId;
    }

    public final void setBatchColor(int batchColor) {
        this.batchColor = batchColor;
    }

    /**
     * Changes the shared constant, so the new name affects every lookup that compares against it,
     * including the marker list's icon choice.
     */
    public final void setBatchName(@NotNull String batchName) {
        this.batchName = batchName;
    }

    public final void setMarkId(int markId) {
        this.markId = markId;
    }
}
