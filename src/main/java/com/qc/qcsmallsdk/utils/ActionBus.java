/*
 * Runs queued callbacks one at a time in the order they were added; each hands control on by
 * calling next on the bus it receives, and the finish callback fires once the queue is empty. An
 * action that never calls next stops the chain, and finish is then never called.
 */
package com.qc.qcsmallsdk.utils;

import java.util.LinkedList;

/**
 * 按添加顺序依次执行一组action，全部执行完后回调finish
 */
public class ActionBus {

    private final LinkedList<OnActionListener> actions = new LinkedList<>();

    private OnActionFinish onActionFinish;

    public static ActionBus build() {
        return new ActionBus();
    }

    public ActionBus addAction(OnActionListener actionListener) {
        // push adds at the head and next and start take from the tail, so actions run first-in
        // first-out: add A then B and A runs first.
        this.actions.push(actionListener);
        return this;
    }

    public ActionBus addFinish(OnActionFinish actionFinish) {
        this.onActionFinish = actionFinish;
        return this;
    }

    /**
     * 执行下一个action
     */
    public void next() {
        if (this.actions == null || this.actions.isEmpty()) {
            finish();
        } else {
            OnActionListener second = this.actions.pollLast();
            second.onAction(this);
        }
    }

    public void start() {
        if (this.actions == null || this.actions.isEmpty()) {
            finish();
        } else {
            OnActionListener second = this.actions.pollLast();
            second.onAction(this);
        }
    }

    private void finish() {
        if (this.onActionFinish != null) {
            this.onActionFinish.onFinish();
        }
    }

    public interface OnActionListener {
        void onAction(ActionBus actionBus);
    }

    public interface OnActionFinish {
        void onFinish();
    }

}
