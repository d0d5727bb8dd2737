// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// Marks a method of an SDKEventReceiver as the handler of one SDK event number; kept at run time
// so the SDK stand-in can find the handlers.
package cn.gundam.sdk.shell.even;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int event();
}
