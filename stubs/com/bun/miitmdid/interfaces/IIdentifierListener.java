package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MIIT OAID SDK's listener (not served).
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
