package com.valbetor.clock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Takes the first config that EGL offers for a plain request.
 */
class DefaultConfigChooser implements EGLConfigChooser {

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(display, new int[] { EGL10.EGL_NONE }, configs, 1, new int[1]);
		return configs[0];
	}

}
