// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// Thrown when a call comes before initSdk.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {

    public AliNotInitException(String message) {
        super(message);
    }
}
