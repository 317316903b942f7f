package com.valbetor.clock;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper whose engines draw with a GLSurfaceView-style renderer on a GL thread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	/**
	 * Draws a wallpaper engine's frames, called on its GL thread.
	 */
	public interface Renderer extends GLSurfaceView.Renderer {
	}

	/**
	 * Hands the wallpaper's surface and visibility to a GL thread that draws with the renderer.
	 * The EGL plug points are set before setRenderer; those left unset get the default classes.
	 */
	public class GLEngine extends Engine {
		private EGLConfigChooser mEGLConfigChooser;
		private EGLContextFactory mEGLContextFactory;
		private EGLWindowSurfaceFactory mEGLWindowSurfaceFactory;
		private GLWrapper mGLWrapper;
		private GLThread mGLThread;

		public void setEGLConfigChooser(EGLConfigChooser configChooser) {
			mEGLConfigChooser = configChooser;
		}

		public void setEGLContextFactory(EGLContextFactory contextFactory) {
			mEGLContextFactory = contextFactory;
		}

		public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory windowSurfaceFactory) {
			mEGLWindowSurfaceFactory = windowSurfaceFactory;
		}

		public void setGLWrapper(GLWrapper glWrapper) {
			mGLWrapper = glWrapper;
		}

		/**
		 * Starts the GL thread, which draws once the engine has a visible, sized surface.
		 */
		public void setRenderer(Renderer renderer) {
			if (mEGLConfigChooser == null) {
				mEGLConfigChooser = new DefaultConfigChooser();
			}
			if (mEGLContextFactory == null) {
				mEGLContextFactory = new DefaultContextFactory();
			}
			if (mEGLWindowSurfaceFactory == null) {
				mEGLWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
			}
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}

		/**
		 * GLSurfaceView.RENDERMODE_CONTINUOUSLY draws frame after frame;
		 * GLSurfaceView.RENDERMODE_WHEN_DIRTY draws once per requestRender and size change.
		 */
		public void setRenderMode(int renderMode) {
			synchronized (mGLThread) {
				mGLThread.mRenderMode = renderMode;
				mGLThread.notifyAll();
			}
		}

		public void requestRender() {
			synchronized (mGLThread) {
				mGLThread.mRequestRender = true;
				mGLThread.notifyAll();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			synchronized (mGLThread) {
				mGLThread.mPaused = !visible;
				mGLThread.notifyAll();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			synchronized (mGLThread) {
				mGLThread.mHolder = holder;
				mGLThread.notifyAll();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (mGLThread) {
				mGLThread.mWidth = width;
				mGLThread.mHeight = height;
				mGLThread.mSizeChanged = true;
				mGLThread.mRequestRender = true;
				mGLThread.notifyAll();
			}
		}

		/**
		 * Returns once the GL thread has let go of the surface.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (mGLThread) {
				mGLThread.mHolder = null;
				mGLThread.notifyAll();
				mGLThread.await(false);
			}
			super.onSurfaceDestroyed(holder);
		}

		/**
		 * Ends the GL thread after the frame it is drawing, and waits for it.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (mGLThread) {
				mGLThread.mExitRequested = true;
				mGLThread.notifyAll();
				mGLThread.await(true);
			}
		}

		/**
		 * Sets EGL up on a surface, draws, and tears EGL down when the surface goes or the engine
		 * ends. The fields that the engine sets are guarded by this thread object.
		 */
		private class GLThread extends Thread {
			private final Renderer mRenderer;
			private SurfaceHolder mHolder;
			private int mWidth;
			private int mHeight;
			private boolean mSizeChanged;
			private boolean mRequestRender;
			private boolean mPaused;
			private int mRenderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
			private boolean mExitRequested;
			private boolean mExited;

			private EGL10 mEgl;
			private EGLDisplay mEglDisplay;
			private EGLConfig mEglConfig;
			private EGLContext mEglContext;
			private volatile EGLSurface mEglSurface;
			private GL10 mGL;

			GLThread(Renderer renderer) {
				super("GLThread");
				mRenderer = renderer;
			}

			@Override
			public void run() {
				try {
					guardedRun();
				} catch (InterruptedException e) {
					// Interrupted: end as when the engine is destroyed.
				} finally {
					synchronized (this) {
						finishEgl();
						mExited = true;
						notifyAll();
					}
				}
			}

			private void guardedRun() throws InterruptedException {
				while (true) {
					SurfaceHolder holder;
					boolean sizeChanged;
					int width;
					int height;
					synchronized (this) {
						while (true) {
							if (mExitRequested) {
								return;
							}
							if (mHolder == null && mEglSurface != null) {
								finishEgl();
								notifyAll();
							}
							if (mHolder != null && !mPaused && mWidth > 0 && mHeight > 0
									&& (mRequestRender
											|| mRenderMode == GLSurfaceView.RENDERMODE_CONTINUOUSLY)) {
								break;
							}
							wait();
						}
						holder = mHolder;
						width = mWidth;
						height = mHeight;
						sizeChanged = mSizeChanged;
						mSizeChanged = false;
						mRequestRender = false;
					}

					if (mEglSurface == null) {
						startEgl(holder);
						mRenderer.onSurfaceCreated(mGL, mEglConfig);
						sizeChanged = true;
					}
					if (sizeChanged) {
						mRenderer.onSurfaceChanged(mGL, width, height);
					}
					mRenderer.onDrawFrame(mGL);
					mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
				}
			}

			private void startEgl(SurfaceHolder holder) {
				mEgl = (EGL10) EGLContext.getEGL();
				mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
				mEgl.eglInitialize(mEglDisplay, new int[2]);
				mEglConfig = mEGLConfigChooser.chooseConfig(mEgl, mEglDisplay);
				mEglContext = mEGLContextFactory.createContext(mEgl, mEglDisplay, mEglConfig);
				EGLSurface surface = mEGLWindowSurfaceFactory.createWindowSurface(mEgl, mEglDisplay,
						mEglConfig, holder);
				mEgl.eglMakeCurrent(mEglDisplay, surface, surface, mEglContext);
				mEglSurface = surface;
				GL gl = mEglContext.getGL();
				if (mGLWrapper != null) {
					gl = mGLWrapper.wrap(gl);
				}
				mGL = (GL10) gl;
			}

			private void finishEgl() {
				if (mEglSurface != null) {
					mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
							EGL10.EGL_NO_CONTEXT);
					mEGLWindowSurfaceFactory.destroySurface(mEgl, mEglDisplay, mEglSurface);
					mEGLContextFactory.destroyContext(mEgl, mEglDisplay, mEglContext);
					mEgl.eglTerminate(mEglDisplay);
					mEglSurface = null;
				}
			}

			/**
			 * Waits, holding this object, until the GL thread has let go of its surface or, with
			 * exit, has ended.
			 */
			private void await(boolean exit) {
				while (!mExited && (exit || mEglSurface != null)) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}
}
