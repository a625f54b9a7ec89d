package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MIIT OAID SDK's identifier supplier (not served).
 */
public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
