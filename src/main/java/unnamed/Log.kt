@file:JvmName("LogKt")

package unnamed

/** Debug log line under the tag "unnamed". */
fun log(message: String) {
    android.util.Log.d("unnamed", message)
}
