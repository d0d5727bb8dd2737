package com.qc.channel;

import com.qc.qcsmallsdk.QcMediaApi;

/**
 * Creates the media reporting object of the channel.
 */
public class MediaFactory {

    public static QcMediaApi createMediaApi() {
        return new QcMediaApi();
    }
}
