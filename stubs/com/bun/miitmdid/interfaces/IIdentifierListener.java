// Stand-in for the MSA OAID SDK (outside code, not on a registry: an AAR with a native library
// from the MSA site). Receives the identifiers of a query.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier idSupplier);
}
