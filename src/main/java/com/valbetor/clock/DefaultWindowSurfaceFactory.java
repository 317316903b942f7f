/*
 * Creates EGL window surfaces for a native window and destroys them, passing each call directly to
 * the given EGL10 object. Creation does not return until EGL hands back a non-null surface.
 */
package com.valbetor.clock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class DefaultWindowSurfaceFactory implements EGLWindowSurfaceFactory {

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		// Keep retrying until the native window accepts a surface.
		while (result == null) {
			try {
				result = egl.eglCreateWindowSurface(display, config, nativeWindow,
						null);
			} catch (Throwable t) {
			} finally {
				// A null result and a thrown error both reach here. Each failed attempt waits 10
				// ms before the loop tries again, and an interrupt during that wait is ignored.
				if (result == null) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException t) {
					}
				}
			}
		}
		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
	}

}
