/*
 * Stand-in for the OAID SDK's listener (com.bun.miitmdid), which no registry serves.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
