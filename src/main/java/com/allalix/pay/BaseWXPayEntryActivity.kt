/*
 * Base entry activity for WeChat pay results. onCreate and onNewIntent hand the incoming intent to
 * an IWXAPI built with YxPay.appId, and that API calls back into onResp. onResp reports the result
 * to the most recently added callback in YxPay.callbacks and then finishes. Every exit goes
 * through finish, which clears those callbacks.
 */
package com.allalix.pay

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

open class BaseWXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

  lateinit var wxApi: IWXAPI

  override fun finish() {
    super.finish()
    YxPay.callbacks.clear()
    overridePendingTransition(0, 0)
  }

  fun handleWxIntent(intent: Intent) {
    try {
      // Both a false return from handleIntent and an exception end in a toast and finish, so no
      // callback is called on that path.
      if (!wxApi.handleIntent(intent, this)) {
        showPayError()
      }
    } catch (e: Exception) {
      showPayError()
    }
  }

  fun showPayError() {
    Toast.makeText(this, "微信支付出现异常(101)", Toast.LENGTH_SHORT)
        .show()
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    wxApi = WXAPIFactory.createWXAPI(this, YxPay.appId)
    handleWxIntent(intent)
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    handleWxIntent(intent)
  }

  override fun onReq(req: BaseReq) {
  }

  /**
   * The callback is invoked before finish because finish empties YxPay.callbacks.
   */
  override fun onResp(resp: BaseResp) = runOnUiThread {
    YxPay.callbacks.last()
        .apply {
          when (resp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> this.onCancel(applicationContext)
            BaseResp.ErrCode.ERR_OK -> this.onSuccess(applicationContext)
            else -> this.onError(applicationContext, resp.errCode, "微信支付失败(${resp.errCode})")
          }
        }
    finish()
  }
}
