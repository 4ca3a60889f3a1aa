package com.allalix.fudao.fudao.gcenter.util

import androidx.fragment.app.FragmentActivity

/** The credit strategy page's "creditMarket" link: opens the credit mall as [showCreditGoodsCenter] does. */
fun openCreditMarket(activity: FragmentActivity) = showCreditGoodsCenter(activity)

/** The task list's "more tasks" footer: opens the credit mall. */
fun FragmentActivity.openCreditGoodsCenter() = showCreditGoodsCenter(this)
