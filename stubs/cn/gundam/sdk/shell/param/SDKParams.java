// Stand-in for the UC (9game) game SDK (outside code, not on a registry).
// Named parameters of an SDK call.
package cn.gundam.sdk.shell.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
