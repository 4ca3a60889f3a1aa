/*
 * Shows a four-column grid of provinces. Tapping one either returns it to the caller or, after a
 * confirmation dialog, saves it as the user's province on the server. The list comes from the
 * launching intent when it has entries; otherwise ProvinceSelectionPresenter loads it and calls
 * back into showProvinces. Saving updates the province, then refetches the user info, caches it
 * and posts it as a sticky EventBus event before the screen closes. Callers launch it through
 * start, which uses request code 0.
 */
package com.allalix.career.batchline

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.CareerDialog
import com.allalix.career.R
import com.allalix.career.vip.contract.ProvinceSelectionView
import com.allalix.career.vip.presenter.ProvinceSelectionPresenter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.yxdnaui.showSimpleDialog
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.career.elective.ElectiveService
import com.allalix.yxrequest.career.vip.entity.Province
import com.allalix.yxrequest.career.vip.entity.Provinces
import com.allalix.yxrequest.users.entity.CareerWxUserInfo
import com.allalix.yxrequest.users.request.ProvinceReq
import org.greenrobot.eventbus.EventBus

class BatchAddressActivity : BaseActivity(), ProvinceSelectionView {

    /**
     * Assigned at the start of onCreate, before the grid or showProvinces can touch it.
     */
    lateinit var adressAdapter: BatchAddressActivity.AddresAdapter

    /**
     * Read from the intent in onCreate. When false, a tap returns a result; when true, a tap asks
     * to save the province for the user.
     */
    private var isSetUserProvince = false

    companion object{

        const val KEY_SET_USER_PROVINCE = "isSetUserProvince"

        /**
         * The default of false makes the screen a plain picker whose choice arrives in the
         * caller's onActivityResult.
         */
        fun start(
            activity: Activity, adressList: ArrayList<ProvinceEntity>,
            isSetUserProvince: Boolean = false
        ) {
            val intent = Intent(activity, BatchAddressActivity::class.java)
            intent.putExtra(KEY_SET_USER_PROVINCE, isSetUserProvince)
            intent.putParcelableArrayListExtra("adressList", adressList)
            activity.startActivityForResult(intent, 0)
        }

        /**
         * Lives in the companion, so it takes the activity explicitly and registers every request
         * with that activity's disposables. Loading is shown here and dismissed on each handled
         * response path before the activity finishes.
         */
        private fun submitProvince(activity: BaseActivity, provinceEntity: ProvinceEntity){
            activity.showLoading()

            activity.addDisposable(
                ServiceCreator.create(ElectiveService::class.java).updateProvince(
                    ProvinceReq(provinceEntity.proviceId)
                ).compose(YxSchedulers.ioToMain())
                    .subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {
                        override fun onValue(value: YxHttpResult<Any>) {
                            // Only code 0 leads to the user-info refresh. Any other code passes
                            // the chosen name to UserInfoSPCache.setCareerWxProvince and still
                            // closes the screen.
                            if (value.code == 0) {
                                activity.addDisposable(
                                    ServiceCreator.create(ElectiveService::class.java)
                                        .getWxUserInfo()
                                        .compose(YxSchedulers.ioToMain())
                                        .subscribeWith(
                                            object : YxSubscriber<YxHttpResult<CareerWxUserInfo>>() {
                                                override fun onValue(value: YxHttpResult<CareerWxUserInfo>?) {
                                                    if (value != null && value.code == 0){
                                                        value.data?.let {
                                                            HfsCommonPref.saveCareerWxUserInfo(
                                                                it
                                                            )
                                                            // Posting sticky lets subscribers that register
                                                            // after this activity has finished still receive the
                                                            // refreshed user info.
                                                            EventBus.getDefault()
                                                                .postSticky(value.data)
                                                        }
                                                    }
                                                    // Runs whether or not the response carried usable
                                                    // data, so a null or non-zero reply still closes the
                                                    // screen.
                                                    activity.dismissLoading()
                                                    activity.finish()
                                                }

                                            })
                                )
                            } else {
                                // The failure event is only logged for the parent client.
                                if (HfsApp.getInstance().isParentClient){
                                    UmengEvent.onEvent(activity, "hfs_parent_sxb_set_province_fail")
                                }
                                UserInfoSPCache.setCareerWxProvince(provinceEntity.name)
                                activity.dismissLoading()
                                activity.finish()
                            }
                        }
                    })
            )
            
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_batch_adress)

       adressAdapter = BatchAddressActivity.AddresAdapter().apply {
           setOnItemClickListener { adapter, _, position ->

               adapter.getItem(position).let {
                   // Any item that is not a ProvinceEntity is ignored and the tap does nothing.
                   val addressEntity = it as? ProvinceEntity ?: return@setOnItemClickListener
                   // The flag is read at tap time, after onCreate has set it from the intent, so
                   // its late assignment below is harmless.
                   if (!isSetUserProvince){
                       val intent = Intent()
                       intent.putExtra("provinceId", addressEntity.proviceId)
                       intent.putExtra("name", addressEntity.name)
                       // The caller reads the extras "provinceId" (a string) and "name" from the
                       // result intent.
                       setResult(Activity.RESULT_OK, intent)
                       finish()
                   } else{
                       showSimpleDialog(this@BatchAddressActivity) {
                           // A null name is shown as an empty string. Confirming the dialog
                           // triggers submitProvince, which finishes the activity itself.
                           CareerDialog.setupRegionDialog(null, addressEntity.name?:"", {
                               submitProvince(this@BatchAddressActivity, addressEntity)
                           }, it)
                       }.show()
                   }


               }


           }
       }
        val rvAdress = findViewById<RecyclerView>(R.id.rvAdress)
        // Four columns fit the shortened names produced by AddresAdapter.name.
        rvAdress.layoutManager = GridLayoutManager(this, 4)
        rvAdress.adapter = adressAdapter
      intent?.let {
          val adressList = it.getParcelableArrayListExtra<ProvinceEntity>("adressList")
          // A missing or empty extra list triggers a network load. The result arrives later
          // through showProvinces.
          if (adressList.isNullOrEmpty()){
              ProvinceSelectionPresenter(this).loadProvinces()
          }else{
              adressAdapter.setNewData(adressList)
          }
          isSetUserProvince = it.getBooleanExtra(KEY_SET_USER_PROVINCE, false)

      }

    }

    override fun showProvinces(result: YxHttpResult<Provinces>) {
        // Each Province is converted into a ProvinceEntity with its id turned into a string, so an
        // id of 11 becomes "11". Without data, the server message is toasted, or an empty toast if
        // the message is null.
        if (result.haveData()){
            val provinces: List<Province> = result.data?.provinces ?: emptyList()
            val list = ArrayList<ProvinceEntity>()
            for (province in provinces) {
                list.add(ProvinceEntity(province.name, province.id.toString()))
            }
            adressAdapter.setNewData(list)
        }else{
            showToast(result.msg.orEmpty())
        }
    }

    /**
     * Binds each ProvinceEntity to item_batch_adress and shows only the shortened name.
     */
    class AddresAdapter() :
        BaseQuickAdapter<ProvinceEntity, BaseViewHolder>(R.layout.item_batch_adress) {

        override fun convert(helper: BaseViewHolder, item: ProvinceEntity) {
            helper.setText(R.id.tvAdressName, name(item.name.orEmpty()))
        }

        // Shortens province names for the grid: three characters for the two long ones, two otherwise
        fun name(name: String) = when {
            name == "内蒙古自治区" -> name.substring(0, 3)
            name == "黑龙江省" -> name.substring(0, 3)
            // For example, a four-character name keeps its first two characters. Names of two
            // characters or fewer pass through unchanged, including the empty string used for a
            // null name.
            name.length > 2 -> name.substring(0, 2)
            else -> name
        }
    }
}
