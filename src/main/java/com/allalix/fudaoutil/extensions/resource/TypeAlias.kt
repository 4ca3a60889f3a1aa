/*
 * Names function types that take a View or Context plus an Int, or two Floats, and return a Float.
 */
package com.allalix.fudaoutil.extensions.resource

import android.content.Context
import android.view.View

typealias Dp2PxTransponder = ((View, Int) -> Float)
typealias ContextDp2PxTransponder = ((Context, Int) -> Float)
typealias ScreenSpecificDp2PxTransponder = ((Float, Float) -> Float)
