// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
package cn.gundam.sdk.shell.open;

public enum UCOrientation {
    LANDSCAPE,
    PORTRAIT
}
