package com.allalix.hfs.fudao.datasource.channel.cache

/**
 * The details a user fills in when confirming a tutoring contract, kept for the next time.
 */
interface ContractConfirmCache {
    fun setUsername(value: String)
    fun getUsername(): String
    fun setIdNumber(value: String)
    fun getIdNumber(): String
    fun getEmail(): String
    fun setEmail(value: String)
    fun getContactAddress(): String
    fun setContactAddress(value: String)
    fun getContactAddressCode(): String
    fun setContactAddressCode(value: String)
    fun getDetailAddress(): String
    fun setDetailAddress(value: String)
}
