/*
 * Part of the host's stand-in: Robolectric's own GLSurfaceView shadow makes onPause and onResume
 * do nothing, as no GL thread could run there. With the stand-in EGL driver the thread runs, so
 * this shadow lets the view's own onPause and onResume reach it.
 */
package com.valbetor.clock;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(GLSurfaceView.class)
public class ShadowRunningGLSurfaceView extends ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView mView;

	@Implementation
	@Override
	protected void onPause() {
		reflector(ViewReflector.class, mView).onPause();
	}

	@Implementation
	@Override
	protected void onResume() {
		reflector(ViewReflector.class, mView).onResume();
	}

	@ForType(GLSurfaceView.class)
	interface ViewReflector {
		@Direct
		void onPause();

		@Direct
		void onResume();
	}
}
