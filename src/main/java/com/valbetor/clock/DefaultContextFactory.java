/*
 * The wallpaper engine uses this factory when no other is set before setRenderer: it creates the
 * context right after the config is chosen and destroys it after the window surface, before
 * eglTerminate.
 */
package com.valbetor.clock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Creates a context that shares with no other, and destroys it.
 */
class DefaultContextFactory implements EGLContextFactory {

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
		return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, null);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		egl.eglDestroyContext(display, context);
	}

}
