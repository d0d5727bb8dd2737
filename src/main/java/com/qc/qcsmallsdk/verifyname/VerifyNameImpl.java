package com.qc.qcsmallsdk.verifyname;

/**
 * Listener of the init-time real-name step. Codes as in Constant: VN_SUCCESS 1, VN_CLOSE 2
 * (the game must quit), VN_ERROR 0.
 */
public class VerifyNameImpl {

    public interface OnVerifyNameListener {

        void onStart();

        void onResult(int code, String msg);
    }
}
