// Stand-in for Walle's channel reader (Meituan, outside code, not on a registry). The real reader
// takes the channel from a block that its packaging tool writes into the APK signing block. This
// build runs off-device with no such block, so the stand-in finds no channel and answers the
// default the caller passes, as the reader does for an APK without a channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
