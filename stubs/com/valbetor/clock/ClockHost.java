/*
 * Stand-in for the Android system that hosts the clock: each method is one start, run under
 * Robolectric by the README's commands. It does the host's part and prints what the clock did.
 */
package com.valbetor.clock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(GLTestRunner.class)
public class ClockHost {

	@Test
	public void wallpaper() throws Exception {
		WallpaperService.Engine engine =
				Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		engine.onVisibilityChanged(true);
		System.out.println("wallpaper shown, 480x800, at " + new java.util.Date());
		Thread.sleep(5000);
		int n = 0;
		for (List<ShadowGLES10.Lines> frame : ShadowGLES10.frames()) {
			System.out.println("frame " + ++n + ": " + describe(frame));
		}
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("hidden, surface and engine destroyed; GL thread alive: "
				+ glThreadAlive());
	}

	@Test
	public void activity() throws Exception {
		ActivityController<ClockActivity> controller =
				Robolectric.buildActivity(ClockActivity.class).setup();
		giveSurface(controller.get(), 480, 800);
		System.out.println("ClockActivity resumed with a 480x800 surface");
		for (String title : titles(controller.get(), 4000)) {
			System.out.println("title: " + title);
		}
		controller.pause();
		System.out.println("paused");
	}

	@Test
	public void twitterAuth() {
		ActivityController<TwitterAuth> controller =
				Robolectric.buildActivity(TwitterAuth.class).setup();
		System.out.println("TwitterAuth resumed; finishing: " + controller.get().isFinishing());
		controller.pause().resume();
		System.out.println("user came back; finishing: " + controller.get().isFinishing());

		Context context = RuntimeEnvironment.getApplication();
		setActiveNetwork(context, NetworkInfo.State.CONNECTED);
		System.out.println("connected network; isOnline: " + TwitterAuth.isOnline(context));
		setActiveNetwork(context, null);
		System.out.println("no network; isOnline: " + TwitterAuth.isOnline(context));
	}

	/** Does the connectivity service's part: the active network in this state, or none. */
	static void setActiveNetwork(Context context, NetworkInfo.State state) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(null,
						ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	/** Does the window system's part for the activity's GLSurfaceView. */
	static void giveSurface(Activity activity, int width, int height) {
		GLSurfaceView view = (GLSurfaceView) ((ViewGroup) activity
				.findViewById(android.R.id.content)).getChildAt(0);
		// The real window system calls these itself once the view's surface exists; here they are
		// called by hand, and surfaceDestroyed never follows.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, width, height);
	}

	/**
	 * Runs the main looper's tasks one at a time for the given milliseconds and gives each
	 * title that the activity showed, the first one included.
	 */
	static List<String> titles(Activity activity, long millis) throws InterruptedException {
		List<String> titles = new ArrayList<>(List.of(activity.getTitle().toString()));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			if (looper.isIdle()) {
				Thread.sleep(10);
				continue;
			}
			// The real main looper runs its tasks by itself; here each is run by hand so the title
			// can be read after every one.
			looper.runOneTask();
			String title = activity.getTitle().toString();
			if (!title.equals(titles.get(titles.size() - 1))) {
				titles.add(title);
			}
		}
		return titles;
	}

	/** The needles as positions on the dial in minutes (0 to 60, 15 at three o'clock) and the ticks. */
	static String describe(List<ShadowGLES10.Lines> frame) {
		if (frame.size() < 3) {
			return "cleared only";
		}
		String[] names = { "hour", "minute", "second" };
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			float[] xy = frame.get(i).xy;
			s.append(String.format("%s needle to (%.2f, %.2f) = %.1f min, ", names[i], xy[2], xy[3],
					dialMinutes(xy[2], xy[3])));
		}
		return s.append(frame.size() - 3).append(" ticks").toString();
	}

	static double dialMinutes(float x, float y) {
		double degrees = 90 - Math.toDegrees(Math.atan2(y, x));
		return (degrees + 360) % 360 / 6;
	}

	static boolean glThreadAlive() {
		return Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("GLThread") && t.isAlive());
	}
}
