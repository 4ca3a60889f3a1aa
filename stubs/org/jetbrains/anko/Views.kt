// Stand-in for Anko commons (org.jetbrains.anko:anko-commons 0.10.8): view lookups and properties.
package org.jetbrains.anko

import android.app.Activity
import android.view.View
import android.widget.TextView

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T
inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id) as T

/** Sets all four paddings; there is no single padding to read back. */
var View.padding: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw AnkoException("'android.view.View.padding' property does not have a getter")
    set(v) = setPadding(v, v, v, v)

var TextView.textColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw AnkoException("'android.widget.TextView.textColor' property does not have a getter")
    set(v) = setTextColor(v)
