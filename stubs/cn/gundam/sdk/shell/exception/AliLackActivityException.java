// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// Thrown when a call gets no Activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {

    public AliLackActivityException(String message) {
        super(message);
    }
}
