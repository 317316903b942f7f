/*
 * Stand-in for the driver's EGL context (com.google.android.gles_jni.EGLContextImpl), whose own
 * constructor loads native GL that Robolectric cannot give. Its GL takes every GL10 call and
 * draws nothing; the clock's lines go through GLES10, which ShadowGLES10 records.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
	private final GL mGL = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				// GL10 answers with void, an int (glGetError: no error) or a String; equals is
				// the proxy's own.
				Class<?> type = method.getReturnType();
				return type == int.class ? 0 : type == boolean.class ? proxy == args[0] : null;
			});

	long mEGLContext;

	public EGLContextImpl(long context) {
		mEGLContext = context;
	}

	@Override
	public GL getGL() {
		return mGL;
	}
}
