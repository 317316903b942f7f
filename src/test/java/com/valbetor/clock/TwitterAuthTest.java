/*
 * Checks that TwitterAuth stays open on its first resume and finishes on the next, and that
 * isOnline follows the active network's state as ClockHost sets it.
 */
package com.valbetor.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(GLTestRunner.class)
public class TwitterAuthTest {

	@Test
	public void staysOnFirstResumeAndFinishesWhenTheUserComesBack() {
		ActivityController<TwitterAuth> controller =
				Robolectric.buildActivity(TwitterAuth.class).setup();
		assertFalse(controller.get().isFinishing());
		// A pause and resume stands for the user coming back.
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void isOnlineWhileTheActiveNetworkIsConnectedOrConnecting() {
		Context context = RuntimeEnvironment.getApplication();
		// null stands for no active network at all.
		NetworkInfo.State[] states = { NetworkInfo.State.CONNECTED,
				NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED, null };
		boolean[] online = new boolean[states.length];
		for (int i = 0; i < states.length; i++) {
			ClockHost.setActiveNetwork(context, states[i]);
			online[i] = TwitterAuth.isOnline(context);
		}
		// Comparing the string form reports all four answers at once when one is wrong.
		assertEquals("[true, true, false, false]", java.util.Arrays.toString(online));
	}
}
