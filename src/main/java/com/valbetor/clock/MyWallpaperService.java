/*
 * Gives each onCreateEngine call a new engine. Each engine builds its own MyRenderer, installs it,
 * and requests GLSurfaceView's continuous render mode.
 */
package com.valbetor.clock;

import android.opengl.GLSurfaceView;

public class MyWallpaperService extends GLWallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new MyEngine();
	}

	class MyEngine extends GLEngine {
		MyRenderer renderer = null;

		public MyEngine() {
			renderer = new MyRenderer();
			
			
			setRenderer(renderer);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			renderer = null;
		}
	}
}
