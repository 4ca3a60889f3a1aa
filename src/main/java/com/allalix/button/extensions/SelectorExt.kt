@file:JvmName("SelectorExt")

package com.allalix.button.extensions

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/** A StateListDrawable filled by [configure] (Kotlin entry to [SelectorExtKt.stateListDrawable]). */
fun stateListDrawable(configure: StateListDrawable.() -> Unit): StateListDrawable =
    SelectorExtKt.stateListDrawable { it.configure() }

/** Adds the drawable of [provider] for the given states; a null state is not part of the match. */
fun StateListDrawable.addDrawableState(
    pressed: Boolean? = null,
    enabled: Boolean? = null,
    checked: Boolean? = null,
    selected: Boolean? = null,
    provider: () -> Drawable
) {
    SelectorExtKt.addDrawableState(this, pressed, enabled, checked, selected, provider)
}
