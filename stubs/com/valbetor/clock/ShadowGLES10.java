/*
 * Stand-in for the GPU under Robolectric: a shadow of android.opengl.GLES10 that, in place of
 * drawing, records each glDrawElements with the line width, colour and vertices in force, one
 * frame from each glClear to the next.
 */
package com.valbetor.clock;

import android.opengl.GLES10;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES10.class)
public class ShadowGLES10 {

	/** One glDrawElements: x, y of each vertex in index order, with the state it was drawn in. */
	public static final class Lines {
		public final int mode;
		public final float width;
		public final float[] color;
		public final float[] xy;

		Lines(int mode, float width, float[] color, float[] xy) {
			this.mode = mode;
			this.width = width;
			this.color = color;
			this.xy = xy;
		}
	}

	private static final List<List<Lines>> sFrames = new ArrayList<>();
	private static float sWidth = 1;
	private static float[] sColor = { 1, 1, 1, 1 };
	private static FloatBuffer sVertices;
	private static int sVertexSize;

	@Implementation
	protected static synchronized void glClear(int mask) {
		sFrames.add(new ArrayList<>());
	}

	@Implementation
	protected static synchronized void glLineWidth(float width) {
		sWidth = width;
	}

	@Implementation
	protected static synchronized void glColor4f(float red, float green, float blue, float alpha) {
		sColor = new float[] { red, green, blue, alpha };
	}

	@Implementation
	protected static synchronized void glVertexPointer(int size, int type, int stride,
			Buffer pointer) {
		sVertexSize = size;
		sVertices = (FloatBuffer) pointer;
	}

	@Implementation
	protected static synchronized void glDrawElements(int mode, int count, int type,
			Buffer indices) {
		float[] xy = new float[2 * count];
		for (int i = 0; i < count; i++) {
			int at = indices.position() + i;
			int vertex = type == GL10.GL_UNSIGNED_BYTE ? ((ByteBuffer) indices).get(at) & 0xff
					: ((ShortBuffer) indices).get(at) & 0xffff;
			xy[2 * i] = sVertices.get(vertex * sVertexSize);
			xy[2 * i + 1] = sVertices.get(vertex * sVertexSize + 1);
		}
		if (!sFrames.isEmpty()) {
			sFrames.get(sFrames.size() - 1).add(new Lines(mode, sWidth, sColor, xy));
		}
	}

	/** The frames begun so far, each with the lines drawn in it up to now. */
	public static synchronized List<List<Lines>> frames() {
		List<List<Lines>> frames = new ArrayList<>();
		for (List<Lines> frame : sFrames) {
			frames.add(new ArrayList<>(frame));
		}
		return frames;
	}

	/** Forgets the frames; a test calls it once the GL threads before it have ended. */
	public static synchronized void reset() {
		sFrames.clear();
	}
}
