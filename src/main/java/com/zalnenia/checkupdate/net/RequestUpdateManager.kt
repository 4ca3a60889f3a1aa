/*
 * Fetches update information over HTTP on a background thread and hands the outcome to a listener
 * on the main thread. requestUpdate reads the request settings and listener from the
 * DownloadBuilder and makes a blocking call. On success, the listener's parsed update info is
 * copied into the builder and the download starts. Every failure path reports to the listener and
 * stops the update through CheckUpdate. Holder keeps the shared instance, which setInstance can
 * replace.
 */
package com.zalnenia.checkupdate.net

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zalnenia.checkupdate.CheckUpdate
import com.zalnenia.checkupdate.builder.DownloadBuilder
import java.io.IOException
import java.util.concurrent.Executors

class RequestUpdateManager {
  /**
   * getInstance on both Holder and the companion returns whatever instance was last passed to
   * setInstance.
   */
  object Holder {
    private var instance: RequestUpdateManager = RequestUpdateManager()
    fun getInstance(): RequestUpdateManager {
      return instance
    }

    fun setInstance(instance: RequestUpdateManager) {
      this.instance = instance
    }
  }

  companion object {
    fun getInstance(): RequestUpdateManager {
      return Holder.getInstance()
    }
  }

  // Runs the request off the main thread; results are handed to the listener on the main looper.
  fun requestUpdate(builder: DownloadBuilder,context: Context) {
      val executor = Executors.newSingleThreadExecutor()
      executor.submit(Runnable {
        val okClient = builder.getRequestUpdateBuilder()
        val checkUpdateOkHttpClient = CheckUpdateOkHttpClient.getHttpClient()
        val request =
          CheckUpdateOkHttpClient.getRequestBuilder(okClient).build()
        // With no listener registered, no request is sent and nothing is reported.
        okClient.getRequestCheckUpdateListener()?.let {
          val mainHandler = Handler(Looper.getMainLooper())
          val response = try {
            // execute blocks until the response arrives, which is why it runs on the executor
            // thread.
            checkUpdateOkHttpClient.newCall(request).execute()
          } catch (e: IOException) {
            mainHandler.post {
              it.onRequestFail("网络出错")
              CheckUpdate.getInstance().stopUpdate(context)
            }
            // Leaves the listener block, so no response handling follows a network error.
            return@let
          }
          if (response.isSuccessful) {
            var body: String? = null
            if (null != response.body()) {
              // Reads the body on the worker thread because this is network I/O; body stays null
              // when the response has none.
              body = response.body()?.string()
            }
            mainHandler.post {
               run {
                // A null result from the listener counts as failure and reports the HTTP status
                // message instead.
                val ubd = it.onRequestSuccess(body)
                if (ubd != null) {
                  // Update info, force flag and URL are all set before download(context) starts.
                  builder.setUpdateInfo(ubd)
                  builder.setForceUpdate(ubd.isForceUpdate())
                  builder.setDownloadUrl(ubd.getDownloadUrl())
                  builder.download(context)
                } else {
                  it.onRequestFail(response.message())
                  CheckUpdate.getInstance().stopUpdate(context)
                }
              }
            }

          } else {
            // Closing releases the connection; message() still works afterwards because it comes
            // from the status line.
            response.close()
            mainHandler.post {
              it.onRequestFail(response.message())
              CheckUpdate.getInstance().stopUpdate(context)
            }
          }
        }
      })
      // Accepts no new tasks but lets the already submitted request finish, then lets the thread
      // end.
      executor.shutdown()
  }
}
