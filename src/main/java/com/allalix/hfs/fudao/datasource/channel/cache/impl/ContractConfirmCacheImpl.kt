/*
 * Saves each contract-confirmation field (name, ID number, email, contact address and its code,
 * detail address) as a separate string in YxSP. Each setter overwrites one key, and its getter
 * reads that key back as "" when it was never set. Setters and getters form symmetric pairs over
 * the companion keys. The values are stored as given, without any checks.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import com.allalix.hfs.fudao.datasource.channel.cache.ContractConfirmCache
import com.allalix.yxsp.YxSP

class ContractConfirmCacheImpl(private val yxSP: YxSP) : ContractConfirmCache {
    override fun setUsername(value: String) {
        yxSP.putString(usernameKey, value)
    }

    override fun getUsername(): String {
        return yxSP.getString(usernameKey, "")
    }

    override fun setIdNumber(value: String) {
        yxSP.putString(idNumberKey, value)
    }

    override fun getIdNumber(): String {
        return yxSP.getString(idNumberKey, "")
    }

    override fun getEmail(): String {
        return yxSP.getString(emailKey, "")
    }

    override fun setEmail(value: String) {
        yxSP.putString(emailKey, value)
    }

    override fun getContactAddress(): String {
        return yxSP.getString(contactAddressKey, "")
    }

    override fun setContactAddress(value: String) {
        yxSP.putString(contactAddressKey, value)
    }

    override fun getContactAddressCode(): String {
        return yxSP.getString(contactAddressCodeKey, "")
    }

    override fun setContactAddressCode(value: String) {
        yxSP.putString(contactAddressCodeKey, value)
    }

    override fun getDetailAddress(): String {
        return yxSP.getString(detailAddressKey, "")
    }

    override fun setDetailAddress(value: String) {
        yxSP.putString(detailAddressKey, value)
    }

    /**
     * These keys persist across runs. Changing a key's value leaves data saved under the old key
     * unreachable through these getters.
     */
    companion object {
        private const val usernameKey = "key_username"
        private const val idNumberKey = "key_idNumber"
        private const val emailKey = "key_email"
        private const val contactAddressKey = "key_contact_address"
        private const val contactAddressCodeKey = "key_contact_address_code"
        private const val detailAddressKey = "key_detail_address"
    }
}
