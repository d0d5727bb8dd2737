// Stand-in for VasDolly's channel reader helper (Tencent, outside code, not on a registry). The real
// reader takes the channel that its packaging tool writes into the APK. This build runs off-device
// with no such entry, so the stand-in finds no channel and answers null, as the reader does for an
// APK without a channel.
package com.tencent.vasdolly.helper;

import android.content.Context;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        return null;
    }
}
