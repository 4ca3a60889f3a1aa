/*
 * Builds Android state lists from optional Boolean flags. buildStateSet maps pressed, enabled,
 * checked and selected to state attributes: positive for true, negated for false, left out for
 * null. addDrawableState and addColor both use it. stateListDrawable and colorStateList create an
 * empty StateListDrawable or ColorSelector and run the caller's configure block on it. The
 * selector is then converted into a ColorStateList. The WithDefaults variants clear each flag
 * whose mask bit is set before delegating.
 */
package com.allalix.button.extensions;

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

public final class SelectorExtKt {

    /**
     * @param pressed 默认无状态
     * @param enabled 默认无状态
     * @param checked 默认无状态
     * @param selected 默认无状态
     */
    @NotNull
    public static final int[] buildStateSet(@Nullable Boolean pressed,
                                            @Nullable Boolean enabled,
                                            @Nullable Boolean checked,
                                            @Nullable Boolean selected) {
        // Entries are added in the fixed order pressed, enabled, checked, selected, so there are
        // at most four.
        final List<Integer> stateSet = new ArrayList<>();

        if (pressed != null) {
            // A negated attribute id means the state must be absent. pressed=false gives
            // -state_pressed, which matches only while not pressed.
            stateSet.add(pressed ? android.R.attr.state_pressed
                    : -android.R.attr.state_pressed);
        }

        if (enabled != null) {
            stateSet.add(enabled ? android.R.attr.state_enabled
                    : -android.R.attr.state_enabled);
        }

        if (checked != null) {
            stateSet.add(checked ? android.R.attr.state_checked
                    : -android.R.attr.state_checked);
        }

        if (selected != null) {
            stateSet.add(selected ? android.R.attr.state_selected
                    : -android.R.attr.state_selected);
        }

        // With every flag null the result is StateSet.WILD_CARD, which matches any state. Entries
        // are tested in order, so anything added after a wildcard entry is never reached.
        if (stateSet.isEmpty()) {
            return StateSet.WILD_CARD;
        }

        return CollectionsKt.toIntArray(stateSet);

    }

    /**
     * Bits 1, 2, 4 and 8 set pressed, enabled, checked and selected to null; um is not read.
     * Example: mask 6 with (true, true, true, false) gives buildStateSet(true, null, null, false),
     * which is {state_pressed, -state_selected}.
     */
    public static int[] buildStateSetWithDefaults(Boolean pressed, Boolean enabled, Boolean checked, Boolean selected, int mask, Object um) {
        if ((mask & 1) != 0) {
            pressed = null;
        }
        if ((mask & 2) != 0) {
            enabled = null;
        }
        if ((mask & 4) != 0) {
            checked = null;
        }
        if ((mask & 8) != 0) {
            selected = null;
        }
        return SelectorExtKt.buildStateSet(pressed, enabled, checked, selected);
    }

    @NotNull
    public static final StateListDrawable stateListDrawable(
            @NotNull Function1<? super StateListDrawable, Unit> configure) {
        StateListDrawable drawable = new StateListDrawable();
        // The block runs on the new drawable before it is returned, so states are kept in the
        // order the block adds them.
        configure.invoke(drawable);
        return drawable;
    }

    @NotNull
    public static final ColorStateList colorStateList(
            @NotNull Function1<? super ColorSelector, Unit> configure) {
        ColorSelector selector = new ColorSelector();
        configure.invoke(selector);
        // getStateSets and getColors stay index-aligned, so state set i pairs with color i.
        return new ColorStateList(selector.getStateSets(), selector.getColors());
    }

    /**
     * @param pressed 默认无状态
     * @param enabled 默认无状态
     * @param checked 默认无状态
     * @param selected 默认无状态
     */
    public static final void addDrawableState(@NotNull StateListDrawable drawable,
                                              @Nullable Boolean pressed,
                                              @Nullable Boolean enabled,
                                              @Nullable Boolean checked,
                                              @Nullable Boolean selected,
                                              @NotNull Function0<? extends Drawable> provider) {
        final int[] stateSet = buildStateSet(pressed, enabled, checked, selected);
        // provider is invoked once per call, after the state set is built.
        drawable.addState(stateSet, provider.invoke());
    }

    /**
     * Same flag bits as buildStateSetWithDefaults. The drawable and provider have no default.
     */
    public static void addDrawableStateWithDefaults(StateListDrawable drawable, Boolean pressed, Boolean enabled, Boolean checked, Boolean selected, Function0 function0, int mask, Object um) {
        if ((mask & 1) != 0) {
            pressed = null;
        }
        if ((mask & 2) != 0) {
            enabled = null;
        }
        if ((mask & 4) != 0) {
            checked = null;
        }
        if ((mask & 8) != 0) {
            selected = null;
        }
        SelectorExtKt.addDrawableState(drawable, pressed, enabled, checked, selected, function0);
    }

    /**
     * 默认无状态
     */
    public static final void addColor(@NotNull ColorSelector selector,
                                      int color,
                                      @Nullable Boolean pressed,
                                      @Nullable Boolean enabled,
                                      @Nullable Boolean checked,
                                      @Nullable Boolean selected) {

        final int[] stateSet = buildStateSet(pressed, enabled, checked, selected);
        // Appends to the end. In the resulting ColorStateList, an earlier color whose state set
        // also matches takes precedence.
        selector.addState(color, stateSet);

    }

    /**
     * Bit 1 belongs to color here, so the flag bits shift to 2 pressed, 4 enabled, 8 checked and
     * 16 selected. Example: mask 30 clears every flag, so color is added with StateSet.WILD_CARD.
     */
    public static void addColorWithDefaults(ColorSelector selector, int color, Boolean pressed, Boolean enabled, Boolean checked, Boolean selected, int mask, Object um) {

        if ((mask & 2) != 0) {
            pressed = null;
        }
        if ((mask & 4) != 0) {
            enabled = null;
        }
        if ((mask & 8) != 0) {
            checked = null;
        }
        if ((mask & 16) != 0) {
            selected = null;
        }

        SelectorExtKt.addColor(selector, color, pressed, enabled, checked, selected);

    }
}
