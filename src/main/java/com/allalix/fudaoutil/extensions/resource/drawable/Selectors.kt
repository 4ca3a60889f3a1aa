/*
 * A small DSL for StateListDrawable and ColorStateList. Each item turns optional pressed, enabled,
 * checked and selected flags into a state set through stateSetFromFlags and appends it in call
 * order.
 */
package com.allalix.fudaoutil.extensions.resource.drawable

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.StateSet

inline fun buildStateListDrawable(init: StateListDrawable.() -> Unit): StateListDrawable =
    StateListDrawable().apply(init)

inline fun StateListDrawable.item(
    pressed: Boolean? = null,
    enabled: Boolean? = null,
    checked: Boolean? = null,
    selected: Boolean? = null,
    block: () -> Drawable
) {
    // StateListDrawable uses the first state set that matches, so an item without flags (a
    // wildcard) must be declared last, or it hides every later item.
    this.addState(stateSetFromFlags(pressed, enabled, checked, selected), block())
}

inline fun buildColorStateList(init: ColorSelector.() -> Unit): ColorStateList =
    ColorSelector().apply(init).let {
        // ColorStateList likewise picks the first matching state set, so items keep their
        // declaration order.
        ColorStateList(it.getStateSets(), it.getColors())
    }

inline fun ColorSelector.item(
    color: Int,
    pressed: Boolean? = null,
    enabled: Boolean? = null,
    checked: Boolean? = null,
    selected: Boolean? = null
) {
    this.addColor(
        color,
        stateSetFromFlags(pressed, enabled, checked, selected)
    )
}

fun stateSetFromFlags(
    pressed: Boolean? = null,
    enabled: Boolean? = null,
    checked: Boolean? = null,
    selected: Boolean? = null
): IntArray {
    val states = ArrayList<Int>()
    // A negative attribute id means the state must be absent, e.g. pressed = false requires
    // not-pressed.
    pressed?.let { states.add(if (it) android.R.attr.state_pressed else -android.R.attr.state_pressed) }
    enabled?.let { states.add(if (it) android.R.attr.state_enabled else -android.R.attr.state_enabled) }
    checked?.let { states.add(if (it) android.R.attr.state_checked else -android.R.attr.state_checked) }
    selected?.let { states.add(if (it) android.R.attr.state_selected else -android.R.attr.state_selected) }

    // With no flags given, WILD_CARD matches every state, so the item acts as the default.
    return if (states.isEmpty()) {
        StateSet.WILD_CARD
    } else {
        states.toIntArray()
    }
}
