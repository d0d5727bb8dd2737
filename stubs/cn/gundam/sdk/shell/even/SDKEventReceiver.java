// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// A receiver the game registers with UCGameSdk; its @Subscribe methods get the SDK's events.
package cn.gundam.sdk.shell.even;

import java.lang.reflect.Method;

public class SDKEventReceiver {

    /**
     * Calls every method of this receiver marked @Subscribe(event = event) that takes as many
     * parameters as given. Returns true if one was called.
     */
    public boolean dispatch(int event, Object... args) {
        boolean handled = false;
        for (Method method : getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || subscribe.event() != event
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            try {
                method.setAccessible(true);
                method.invoke(this, args);
                handled = true;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
        return handled;
    }
}
