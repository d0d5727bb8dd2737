package com.qc.qcloginsdk.dialog;

/**
 * A dialog held by DialogStack: show/dismiss open and close it for good, hide/display take it off
 * and back on screen while it stays on the stack.
 */
public interface IDialog {

    void show();

    void dismiss();

    void hide();

    void display();
}
