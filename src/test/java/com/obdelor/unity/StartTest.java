/*
 * Checks what starting the app sets up: Robolectric creates the manifest's App, QcSmallApi's
 * private static channelInterface then holds a ChannelApi, and setting up AppBaseActivity stores
 * the new instance in AppBaseActivity.app.
 */
package com.obdelor.unity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qc.channel.ChannelApi;
import com.qc.qcsmallsdk.QcSmallApi;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheManifestsChannelAndCreatesTheActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // getDeclaredField with setAccessible reaches the private static, which get(null) reads
        // without an instance.
        Field channel = QcSmallApi.class.getDeclaredField("channelInterface");
        channel.setAccessible(true);
        assertTrue(channel.get(null) instanceof ChannelApi);

        AppBaseActivity activity = Robolectric.buildActivity(AppBaseActivity.class).setup().get();
        assertSame(activity, AppBaseActivity.app);
    }
}
