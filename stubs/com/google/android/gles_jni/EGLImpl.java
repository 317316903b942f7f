/*
 * Stand-in for the device's EGL driver (com.google.android.gles_jni.EGLImpl, native on a
 * device). It keeps the books that EGL keeps: one display, initialised and terminated in pairs;
 * each config holds the attributes it was chosen with; contexts and window surfaces live until
 * destroyed, one surface to a window; what is current is per thread; errors are per thread. It
 * draws nothing. Only the calls that the clock's engine and Android's GLSurfaceView make are
 * here; the others throw.
 */
package com.google.android.gles_jni;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

	private static final class Config extends EGLConfig {
		final int[] attributes;

		Config(int[] attributes) {
			this.attributes = attributes == null ? new int[] { EGL_NONE } : attributes.clone();
		}
	}

	private final EGLDisplay mDisplay = new EGLDisplayImpl(1);
	private int mInitializeCount;
	private long mNextHandle = 1;
	/** Each live context with its config, each live window surface with its window. */
	private final Map<Object, Object> mLive = new IdentityHashMap<>();
	private final ThreadLocal<Integer> mError = ThreadLocal.withInitial(() -> EGL_SUCCESS);
	private final ThreadLocal<Object[]> mCurrent = new ThreadLocal<>();

	private boolean fail(int error) {
		mError.set(error);
		return false;
	}

	private boolean ready(EGLDisplay display) {
		return display != mDisplay ? fail(EGL_BAD_DISPLAY)
				: mInitializeCount == 0 ? fail(EGL_NOT_INITIALIZED) : true;
	}

	@Override
	public int eglGetError() {
		int error = mError.get();
		mError.set(EGL_SUCCESS);
		return error;
	}

	@Override
	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return nativeDisplay == EGL_DEFAULT_DISPLAY ? mDisplay : EGL_NO_DISPLAY;
	}

	@Override
	public synchronized boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (display != mDisplay) {
			return fail(EGL_BAD_DISPLAY);
		}
		mInitializeCount++;
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 0;
		}
		return true;
	}

	@Override
	public synchronized boolean eglTerminate(EGLDisplay display) {
		if (!ready(display)) {
			return false;
		}
		mInitializeCount--;
		return true;
	}

	/** Each request is met by one config, which holds the request. */
	@Override
	public synchronized boolean eglChooseConfig(EGLDisplay display, int[] attributes,
			EGLConfig[] configs, int configSize, int[] numConfig) {
		if (!ready(display)) {
			return false;
		}
		numConfig[0] = 1;
		if (configs != null && configSize > 0) {
			// Every request is met by one config that echoes its attributes, whatever a device
			// could give; eglGetConfigAttrib then reports those back, and 0 for any not asked for,
			// where a driver reports the config's real values.
			configs[0] = new Config(attributes);
		}
		return true;
	}

	/** Answers what the config was chosen with, 0 for an attribute it was not asked for. */
	@Override
	public synchronized boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config,
			int attribute, int[] value) {
		if (!ready(display)) {
			return false;
		}
		if (!(config instanceof Config)) {
			return fail(EGL_BAD_CONFIG);
		}
		int[] attributes = ((Config) config).attributes;
		value[0] = 0;
		for (int i = 0; i + 1 < attributes.length && attributes[i] != EGL_NONE; i += 2) {
			if (attributes[i] == attribute) {
				value[0] = attributes[i + 1];
			}
		}
		return true;
	}

	@Override
	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
			EGLContext shareContext, int[] attributes) {
		if (!ready(display)) {
			return EGL_NO_CONTEXT;
		}
		if (!(config instanceof Config)) {
			fail(EGL_BAD_CONFIG);
			return EGL_NO_CONTEXT;
		}
		// The share context and attribute list are ignored, where EGL honours them.
		EGLContext context = new EGLContextImpl(mNextHandle++);
		mLive.put(context, config);
		return context;
	}

	@Override
	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
			Object nativeWindow, int[] attributes) {
		if (!ready(display)) {
			return EGL_NO_SURFACE;
		}
		if (!(config instanceof Config)) {
			fail(EGL_BAD_CONFIG);
		} else if (nativeWindow == null) {
			fail(EGL_BAD_NATIVE_WINDOW);
		} else if (mLive.containsValue(nativeWindow)) {
			fail(EGL_BAD_ALLOC);
		} else {
			// Any non-null window object is accepted and the attributes are ignored, whereas
			// Android's EGLImpl throws for a window that is not a Surface, SurfaceView,
			// SurfaceHolder or SurfaceTexture.
			EGLSurface surface = new EGLSurfaceImpl(mNextHandle++);
			mLive.put(surface, nativeWindow);
			return surface;
		}
		return EGL_NO_SURFACE;
	}

	@Override
	public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return ready(display) && (mLive.remove(context) != null || fail(EGL_BAD_CONTEXT));
	}

	@Override
	public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return ready(display) && (mLive.remove(surface) != null || fail(EGL_BAD_SURFACE));
	}

	/** EGL_NO_CONTEXT with no surfaces releases the thread's current context. */
	@Override
	public synchronized boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw,
			EGLSurface read, EGLContext context) {
		if (context == EGL_NO_CONTEXT && draw == EGL_NO_SURFACE && read == EGL_NO_SURFACE) {
			mCurrent.remove();
			return true;
		}
		if (!ready(display)) {
			return false;
		}
		if (!mLive.containsKey(context)) {
			return fail(EGL_BAD_CONTEXT);
		}
		if (!mLive.containsKey(draw) || !mLive.containsKey(read)) {
			return fail(EGL_BAD_SURFACE);
		}
		mCurrent.set(new Object[] { context, draw });
		return true;
	}

	/** Only the surface that is current on this thread can be shown. */
	@Override
	public synchronized boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		Object[] current = mCurrent.get();
		// Swapping only checks the surface; nothing is shown.
		return ready(display)
				&& (current != null && current[1] == surface && mLive.containsKey(surface)
						|| fail(EGL_BAD_SURFACE));
	}

	@Override
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		// This call and those below throw UnsupportedOperationException, where EGL carries them
		// out.
		throw new UnsupportedOperationException();
	}

	@Override
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config,
			int[] attributes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config,
			Object nativePixmap, int[] attributes) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize,
			int[] numConfig) {
		throw new UnsupportedOperationException();
	}

	@Override
	public EGLContext eglGetCurrentContext() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EGLDisplay eglGetCurrentDisplay() {
		throw new UnsupportedOperationException();
	}

	@Override
	public EGLSurface eglGetCurrentSurface(int readDraw) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute,
			int[] value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String eglQueryString(EGLDisplay display, int name) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute,
			int[] value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean eglReleaseThread() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean eglWaitGL() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean eglWaitNative(int engine, Object bindTarget) {
		throw new UnsupportedOperationException();
	}
}
