/*
 * Tests the clock wallpaper's drawn lines and pace, and GLEngine's own rules with a renderer that
 * counts frames. ShadowGLES10 records the frames; lastDrawnFrame and assertOnDial read needle
 * positions from them, and show does the wallpaper system's part. Tests that wait on the GL thread
 * poll with waitFor.
 */
package com.valbetor.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(GLTestRunner.class)
public class WallpaperTest {

	@Before
	public void forgetEarlierFrames() {
		ShadowGLES10.reset();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms and fails with the given description once 6 seconds pass without the
		// condition holding.
		for (long end = System.currentTimeMillis() + 6000; !condition.getAsBoolean(); ) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The last frame that a later glClear closed and that drew lines, or null. */
	static List<ShadowGLES10.Lines> lastDrawnFrame() {
		List<List<ShadowGLES10.Lines>> frames = ShadowGLES10.frames();
		// The last entry is the frame still being recorded, with no glClear after it, so the
		// search starts one before it and skips frames that only cleared.
		for (int i = frames.size() - 2; i >= 0; i--) {
			if (!frames.get(i).isEmpty()) {
				return frames.get(i);
			}
		}
		return null;
	}

	static void assertOnDial(String needle, double expected, float[] xy, double within) {
		// off is the gap in dial minutes modulo a full turn, and the shorter way round counts:
		// 59.8 against 0.2 gives off 59.6 and a distance of 0.4.
		double off = Math.abs(ClockHost.dialMinutes(xy[2], xy[3]) - expected) % 60;
		assertTrue(needle + " at " + ClockHost.dialMinutes(xy[2], xy[3]) + ", not " + expected,
				Math.min(off, 60 - off) <= within);
	}

	static void show(GLWallpaperService.GLEngine engine, int width, int height) {
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		// The GL thread draws only once it holds a surface, has a positive width and height and is
		// not paused.
		engine.onVisibilityChanged(true);
	}

	@Test
	public void wallpaperDrawsTheClockOnceASecondUntilDestroyed() throws Exception {
		MyWallpaperService.MyEngine engine = (MyWallpaperService.MyEngine) Robolectric
				.setupService(MyWallpaperService.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		show(engine, 480, 800);
		waitFor("a drawn frame", () -> lastDrawnFrame() != null);

		Calendar now = Calendar.getInstance();
		List<ShadowGLES10.Lines> frame = lastDrawnFrame();
		// The hour, minute and second needles come first, in that order, then the 12 ticks.
		assertEquals("3 needles and 12 ticks", 15, frame.size());
		int minute = now.get(Calendar.MINUTE);
		// On the 12-hour dial the hour needle moves 5 dial minutes per hour and 1/12 per minute:
		// at 3:30 that is 15 + 2.5 = 17.5.
		assertOnDial("hour", now.get(Calendar.HOUR) * 5 + minute / 12.0, frame.get(0).xy, 0.5);
		assertOnDial("minute", minute, frame.get(1).xy, 1);
		// now is read after the frame was drawn, so each needle gets more slack the faster it
		// moves.
		assertOnDial("second", now.get(Calendar.SECOND), frame.get(2).xy, 2);
		float[] tick = frame.get(3).xy;
		// tick[1] is the y of the first tick's first vertex, at the top of the dial.
		assertEquals("first tick at twelve", 0.9f, tick[1], 1e-6f);

		int drawn = ShadowGLES10.frames().size();
		Thread.sleep(2500);
		int more = ShadowGLES10.frames().size() - drawn;
		// Drawing once a second gives 2 or 3 new frames in 2.5 s, depending on where the wait
		// starts.
		assertTrue(more + " frames in 2.5 s", more >= 2 && more <= 3);

		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
		// onDestroy waits for the GL thread to end, so no thread named GLThread may be left.
		assertFalse(ClockHost.glThreadAlive());
		assertNull(engine.renderer);
	}

	/** Counts frames and keeps the GL it was given. */
	static class CountingRenderer implements GLWallpaperService.Renderer {
		final AtomicInteger frames = new AtomicInteger();
		final List<String> sizes = new ArrayList<>();
		/**
		 * Written on the GL thread and read by the test thread, hence volatile.
		 */
		volatile GL10 gl;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			this.gl = gl;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			sizes.add(width + "x" + height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			frames.incrementAndGet();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restoring the flag makes the GL thread's next wait throw, which ends run as a
				// destroyed engine would.
				Thread.currentThread().interrupt();
			}
		}
	}

	static GLWallpaperService.GLEngine newEngine() {
		// An engine with no renderer and no plug points, left for each test to set.
		return Robolectric.setupService(MyWallpaperService.class).new GLEngine();
	}

	@Test
	public void hiddenDrawsNothingAndShownDrawsAgain() throws Exception {
		GLWallpaperService.GLEngine engine = newEngine();
		CountingRenderer renderer = new CountingRenderer();
		engine.setRenderer(renderer);
		show(engine, 100, 100);
		waitFor("frames", () -> renderer.frames.get() > 3);

		engine.onVisibilityChanged(false);
		// The 100 ms let a frame already under way finish before counting.
		Thread.sleep(100);
		int hidden = renderer.frames.get();
		Thread.sleep(300);
		assertEquals(hidden, renderer.frames.get());

		engine.onVisibilityChanged(true);
		waitFor("frames again", () -> renderer.frames.get() > hidden + 3);
		engine.onDestroy();
		assertFalse(ClockHost.glThreadAlive());
	}

	@Test
	public void whenDirtyDrawsOncePerRequestAndSizeChange() throws Exception {
		GLWallpaperService.GLEngine engine = newEngine();
		CountingRenderer renderer = new CountingRenderer();
		engine.setRenderer(renderer);
		engine.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		show(engine, 100, 200);
		// Even in WHEN_DIRTY mode the first frame comes, because onSurfaceChanged also requests a
		// render.
		waitFor("the first frame", () -> renderer.frames.get() == 1);
		Thread.sleep(300);
		assertEquals(1, renderer.frames.get());

		engine.requestRender();
		waitFor("a requested frame", () -> renderer.frames.get() == 2);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 300, 400);
		waitFor("a frame at the new size", () -> renderer.frames.get() == 3);
		Thread.sleep(300);
		assertEquals(3, renderer.frames.get());
		// onSurfaceChanged reaches the renderer when EGL is first set up and on a new size, never
		// for requestRender alone.
		assertEquals(List.of("100x200", "300x400"), renderer.sizes);
		engine.onDestroy();
	}

	@Test
	public void setPlugPointsAreUsedAndEglIsTornDown() throws Exception {
		List<String> calls = new ArrayList<>();
		GL[] wrapped = new GL[1];
		GLWallpaperService.GLEngine engine = newEngine();
		engine.setEGLConfigChooser((egl, display) -> {
			calls.add("chooseConfig");
			return new DefaultConfigChooser().chooseConfig(egl, display);
		});
		engine.setEGLContextFactory(new DefaultContextFactory() {
			@Override
			public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
				calls.add("createContext");
				return super.createContext(egl, display, config);
			}

			@Override
			public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
				calls.add("destroyContext");
				super.destroyContext(egl, display, context);
			}
		});
		engine.setEGLWindowSurfaceFactory(new DefaultWindowSurfaceFactory() {
			@Override
			public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
					EGLConfig config, Object nativeWindow) {
				// Records a mark other than createSurface unless the native window is the engine's
				// own holder.
				calls.add(nativeWindow == engine.getSurfaceHolder() ? "createSurface" : "?");
				return super.createWindowSurface(egl, display, config, nativeWindow);
			}

			@Override
			public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
				calls.add("destroySurface");
				super.destroySurface(egl, display, surface);
			}
		});
		engine.setGLWrapper(gl -> wrapped[0] = (GL10) java.lang.reflect.Proxy.newProxyInstance(
				GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> method.invoke(gl, args)));
		CountingRenderer renderer = new CountingRenderer();
		engine.setRenderer(renderer);
		engine.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		show(engine, 100, 100);
		waitFor("a frame", () -> renderer.frames.get() == 1);
		// The renderer must receive the GL as the wrapper returned it.
		assertSame(wrapped[0], renderer.gl);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		// onSurfaceDestroyed returns only once finishEgl has run, so the teardown calls are
		// already listed.
		assertEquals(List.of("chooseConfig", "createContext", "createSurface", "destroySurface",
				"destroyContext"), calls);

		// A new surface sets EGL up again; the engine's end tears it down.
		show(engine, 100, 100);
		waitFor("a frame on the new surface", () -> renderer.frames.get() == 2);
		engine.onDestroy();
		// Each setup and teardown adds five calls; the second teardown comes from run's finally
		// block after onDestroy, ending again with destroyContext.
		assertEquals(10, calls.size());
		assertEquals("destroyContext", calls.get(9));
	}
}
