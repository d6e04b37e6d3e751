/*
 * Stand-in for the OAID SDK's id supplier (com.bun.miitmdid), which no registry serves.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
