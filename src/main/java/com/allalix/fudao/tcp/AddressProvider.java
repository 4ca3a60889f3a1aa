/*
 * A one-method contract that yields an Address each time provideAddress is called.
 */
package com.allalix.fudao.tcp;

public interface AddressProvider {
    Address provideAddress();
}
