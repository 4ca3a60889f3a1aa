/*
 * Holds a notification's message, channel and title, set through chained setters and read back
 * through getters, which return null for any field never set. It also looks up the app's icon
 * resource id. Instances come from create().
 */
package com.zalnenia.checkupdate.builder

import android.content.Context

class NotificationBuilder {
  private var message: String? = null
  private var channel: String? = null
  private var title: String? = null

  /**
   * Each setter stores its value and returns this same builder, so calls can be chained.
   */
  fun setMessage(message: String): NotificationBuilder {
    this.message = message
    return this@NotificationBuilder
  }

  fun setChannel(channel: String): NotificationBuilder {
    this.channel = channel
    return this@NotificationBuilder
  }

  fun setTitle(title: String): NotificationBuilder {
    this.title = title
    return this@NotificationBuilder
  }

  fun getMessage(): String? {
    return this.message
  }

  fun getChannel(): String? {
    return this.channel
  }

  fun getAppIcon(context: Context): Int {
    // Queries the package manager for this app's own package on every call and returns its
    // application icon id.
    return context.packageManager.getPackageInfo(context.packageName, 1).applicationInfo.icon
  }

  fun getTitle(): String? {
    return this.title
  }

  companion object {

    fun create(): NotificationBuilder {
      return NotificationBuilder()
    }
  }
}
