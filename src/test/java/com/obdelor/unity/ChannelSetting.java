package com.obdelor.unity;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.PackageParser;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The start's -Dchannel setting: when the app's package is read, before the App is created, a non-empty
 * system property "channel" becomes the manifest's QC_CHANNEL_CLASS, as a build for that channel has it.
 */
@Implements(value = PackageParser.class, isInAndroidSdk = false)
public class ChannelSetting {

    @RealObject
    private PackageParser parser;

    @Implementation
    protected PackageParser.Package parsePackage(File file, int flags) throws Exception {
        PackageParser.Package pkg = reflector(Parser.class, parser).parsePackage(file, flags);
        String channel = System.getProperty("channel", "");
        if (!channel.isEmpty()) {
            pkg.mAppMetaData.putString("QC_CHANNEL_CLASS", channel);
            if (pkg.applicationInfo.metaData != null) {
                pkg.applicationInfo.metaData.putString("QC_CHANNEL_CLASS", channel);
            }
        }
        return pkg;
    }

    @ForType(PackageParser.class)
    interface Parser {
        @Direct
        PackageParser.Package parsePackage(File file, int flags);
    }
}
