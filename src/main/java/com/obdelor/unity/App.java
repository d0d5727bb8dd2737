/*
 * Application entry point that inherits QcSmallApplication's behaviour without adding any of its
 * own.
 */
package com.obdelor.unity;

import com.qc.qcsmallsdk.QcSmallApplication;

public class App extends QcSmallApplication {
}
