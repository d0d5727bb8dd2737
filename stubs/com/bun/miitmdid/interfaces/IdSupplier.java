// Stand-in for the MSA OAID SDK (outside code, not on a registry: an AAR with a native library
// from the MSA site). The identifiers an SDK query delivers.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupportRequestOAIDPermission();
}
