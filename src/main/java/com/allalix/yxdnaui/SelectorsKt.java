/*
 * Builds StateListDrawable and ColorStateList objects from optional pressed, enabled, checked and
 * selected flags. createStateSet turns the flags into a state-set array. addStateDrawable and
 * addColorState add one entry per call to a drawable or a ColorSelector. The two builders create
 * the target, let a block add entries in order, and return the result. The $default variants fill
 * omitted flags with null before delegating.
 */
package com.allalix.yxdnaui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SelectorsKt
{

    /**
     * The factory runs once per call, after the state set is built. StateListDrawable uses the
     * first entry that matches, so the order of these calls decides priority.
     */
    public static final void addStateDrawable(@NotNull StateListDrawable statelistdrawable, @Nullable Boolean pressed, @Nullable Boolean enabled, @Nullable Boolean checked, @Nullable Boolean selected, @NotNull Function0<? extends Drawable> drawableFactory)
    {
        statelistdrawable.addState(createStateSet(pressed, enabled, checked, selected), drawableFactory.invoke());
    }

    /**
     * In mask, bits 1, 2, 4 and 8 mark pressed, enabled, checked and selected as omitted. Each
     * omitted flag becomes null, meaning no constraint.
     */
    public static void addStateDrawable$default(StateListDrawable statelistdrawable, Boolean pressed, Boolean enabled, Boolean checked, Boolean selected, Function0 drawableFactory, int mask, Object obj)
    {
        if ((mask & 1) != 0)
            pressed = null;
        if ((mask & 2) != 0)
            enabled = null;
        if ((mask & 4) != 0)
            checked = null;
        if ((mask & 8) != 0)
            selected = null;
        addStateDrawable(statelistdrawable, pressed, enabled, checked, selected, drawableFactory);
    }

    public static final void addColorState(@NotNull ColorSelector colorselector, int color, @Nullable Boolean pressed, @Nullable Boolean enabled, @Nullable Boolean checked, @Nullable Boolean selected)
    {
        colorselector.addColor(color, createStateSet(pressed, enabled, checked, selected));
    }

    /**
     * Bit 1 belongs to color, which has no default, so the flags sit one bit higher than in the
     * other helpers. For example, mask 0x1C nulls enabled, checked and selected and keeps only
     * pressed.
     */
    public static void addColorState$default(ColorSelector colorselector, int color, Boolean pressed, Boolean enabled, Boolean checked, Boolean selected, int mask, Object obj)
    {
        if ((mask & 2) != 0)
            pressed = null;
        if ((mask & 4) != 0)
            enabled = null;
        if ((mask & 8) != 0)
            checked = null;
        if ((mask & 0x10) != 0)
            selected = null;
        addColorState(colorselector, color, pressed, enabled, checked, selected);
    }

    @NotNull
    public static final int[] createStateSet(@Nullable Boolean pressed, @Nullable Boolean enabled, @Nullable Boolean checked, @Nullable Boolean selected)
    {
        // A negative attribute id matches the state being absent.
        Object states = new ArrayList();
        // States are appended in the fixed order pressed, enabled, checked, selected. For example,
        // pressed=true and enabled=false gives {state_pressed, -state_enabled}.
        if (pressed != null)
            ((List) (states)).add(Integer.valueOf(pressed.booleanValue() ? android.R.attr.state_pressed : -android.R.attr.state_pressed));
        if (enabled != null)
            ((List) (states)).add(Integer.valueOf(enabled.booleanValue() ? android.R.attr.state_enabled : -android.R.attr.state_enabled));
        if (checked != null)
            ((List) (states)).add(Integer.valueOf(checked.booleanValue() ? android.R.attr.state_checked : -android.R.attr.state_checked));
        if (selected != null)
            ((List) (states)).add(Integer.valueOf(selected.booleanValue() ? android.R.attr.state_selected : -android.R.attr.state_selected));
        // With every flag null, the set is StateSet.WILD_CARD, which matches any state, so any
        // entry added after it in the same list is never reached.
        if (((List) (states)).isEmpty())
        {
            states = StateSet.WILD_CARD;
            return ((int []) (states));
        } else
        {
            return CollectionsKt.toIntArray(((List) (states)));
        }
    }

    /**
     * Bits 1, 2, 4 and 8 null pressed, enabled, checked and selected, in that order.
     */
    public static int[] createStateSet$default(Boolean pressed, Boolean enabled, Boolean checked, Boolean selected, int mask, Object obj)
    {
        if ((mask & 1) != 0)
            pressed = null;
        if ((mask & 2) != 0)
            enabled = null;
        if ((mask & 4) != 0)
            checked = null;
        if ((mask & 8) != 0)
            selected = null;
        return createStateSet(pressed, enabled, checked, selected);
    }

    @NotNull
    public static final StateListDrawable buildStateListDrawable(@NotNull Function1<? super StateListDrawable, Unit> block)
    {
        StateListDrawable statelistdrawable = new StateListDrawable();
        // The block fills the drawable before it is returned, so entries keep the order in which
        // the block added them.
        block.invoke(statelistdrawable);
        return statelistdrawable;
    }

    @NotNull
    public static final ColorStateList buildColorStateList(@NotNull Function1<? super ColorSelector, Unit> block)
    {
        ColorSelector colorselector = new ColorSelector();
        block.invoke(colorselector);
        // Both arrays come from the same parallel lists, so state set i is paired with color i,
        // and the first matching set wins.
        return new ColorStateList(colorselector.getStateSets(), colorselector.getColors());
    }
}
