// Stand-in for the MSA OAID SDK (outside code, not on a registry: an AAR with a native library
// from the MSA site). Receives the result of an OAID permission request.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grPermission);

    void onDenied(List<String> dePermissions);

    void onAskAgain(List<String> asPermissions);
}
