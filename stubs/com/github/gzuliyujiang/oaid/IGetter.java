// Stand-in for the Android_CN_OAID library (outside code, not on a registry: JitPack only).
// It stands for a device with no OAID provider: this interface only carries the answer.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
