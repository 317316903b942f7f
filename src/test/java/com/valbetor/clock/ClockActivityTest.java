/*
 * Drives ClockActivity and the wallpaper's renderer under Robolectric and checks the titles shown
 * and the lines drawn. ClockHost plays the window system for the activity, and frameWith builds a
 * wallpaper engine, applies renderer options before its surface exists and returns the last drawn
 * frame.
 */
package com.valbetor.clock;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(GLTestRunner.class)
public class ClockActivityTest {

	@Before
	public void forgetEarlierFrames() {
		// The frame record is static and shared by every test, so it is emptied first.
		ShadowGLES10.reset();
	}

	@Test
	public void activityShowsSyncThenDateTitleAndPausesItsView() throws Exception {
		ActivityController<ClockActivity> controller =
				Robolectric.buildActivity(ClockActivity.class).setup();
		ClockHost.giveSurface(controller.get(), 480, 800);
		List<String> titles = ClockHost.titles(controller.get(), 2500);
		String date = DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
		assertEquals(List.of("Clock", "Clock: setting the time…", "Clock | " + date), titles);

		controller.pause();
		// With the view paused no frame may be added for 1.5 s; after resume, waitFor allows up to
		// 6 s for one.
		int frames = ShadowGLES10.frames().size();
		Thread.sleep(1500);
		assertEquals("frames while paused", frames, ShadowGLES10.frames().size());
		controller.resume();
		WallpaperTest.waitFor("frames after resume", () -> ShadowGLES10.frames().size() > frames);
		controller.pause().destroy();
	}

	@Test
	public void keepScreenMarksTheTitleAndShowDateOffDropsTheDate() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("pref_cb_keepscreen_key", true)
				.putBoolean("pref_cb_showdate_key", false).commit();
		ActivityController<ClockActivity> controller =
				Robolectric.buildActivity(ClockActivity.class).setup();
		ClockHost.giveSurface(controller.get(), 480, 800);
		List<String> titles = ClockHost.titles(controller.get(), 2500);
		// Only the last title is checked: with keep-screen on it ends in an asterisk, and with
		// show-date off no date follows.
		assertEquals("Clock *", titles.get(titles.size() - 1));
		controller.pause().destroy();
	}

	/** Draws a frame of the wallpaper's renderer, with the options set before its surface. */
	static List<ShadowGLES10.Lines> frameWith(java.util.function.Consumer<MyRenderer> options)
			throws Exception {
		MyWallpaperService.MyEngine engine = (MyWallpaperService.MyEngine) Robolectric
				.setupService(MyWallpaperService.class).onCreateEngine();
		// The options are applied before show gives the engine a surface, so the first frame
		// already uses them.
		options.accept(engine.renderer);
		WallpaperTest.show(engine, 100, 100);
		WallpaperTest.waitFor("a drawn frame", () -> WallpaperTest.lastDrawnFrame() != null);
		engine.onDestroy();
		return WallpaperTest.lastDrawnFrame();
	}

	static int count(List<ShadowGLES10.Lines> frame, int indices) {
		// xy holds an x and a y for each vertex, so a set of 40 vertices has 80 floats; sets are
		// counted by vertex count.
		return (int) frame.stream().filter(lines -> lines.xy.length == 2 * indices).count();
	}

	@Test
	public void dialOptionsChangeTicksNumeralsAndTheHourNeedle() throws Exception {
		List<ShadowGLES10.Lines> frame = frameWith(renderer -> {
			renderer.set24Mode(true);
			// Switching 24-hour mode on and back off must leave the 12-hour dial.
			renderer.set24Mode(false);
			renderer.setDialMode(1);
			renderer.setSecticks(true);
		});
		assertEquals("12-hour numerals at every third hour", 4, count(frame, 40));
		// Two-vertex sets are single segments, so needles and ticks are counted together.
		assertEquals("3 needles, 8 hour ticks, 56 second ticks", 67, count(frame, 2));

		ShadowGLES10.reset();
		frame = frameWith(renderer -> {
			renderer.set24Mode(true);
			renderer.setDialMode(2);
			renderer.setSecticks(true);
		});
		assertEquals("24-hour numerals at every sixth hour", 4, count(frame, 50));
		assertEquals("3 needles, 20 hour ticks, no second ticks", 23, count(frame, 2));
		Calendar now = Calendar.getInstance();
		// A 24-hour needle turns 2.5 dial minutes per hour and 1/24 per minute: at 18:36 it points
		// to 45 + 1.5 = 46.5, within 0.5.
		WallpaperTest.assertOnDial("24-hour needle", now.get(Calendar.HOUR_OF_DAY) * 2.5
				+ now.get(Calendar.MINUTE) / 24.0, frame.get(0).xy, 0.5);
	}
}
