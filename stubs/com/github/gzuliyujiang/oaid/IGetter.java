// Stand-in for the Android_CN_OAID library (outside code, not on a registry: JitPack only).
// This interface only carries the answer of the OAID query.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
