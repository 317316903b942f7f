/*
 * Draws an analog clock face with OpenGL ES 1.0 lines as a GLSurfaceView renderer: hour, minute
 * and second needles from the centre, radial hour ticks, sixty optional small ticks and optional
 * line-segment numerals. The inner Triangle class builds every vertex and index buffer up front
 * and keeps its own sec, min and hour counters. On a normal frame it sleeps on the render thread
 * and adds one second; it resynchronises from the system clock every fifteen seconds. onDrawFrame
 * sets up the camera each frame and hands drawing to Triangle. After each onSurfaceCreated it
 * leaves two frames empty and forces a clock sync on the third, changing the Activity title around
 * it when a Context was given.
 */
package com.valbetor.clock;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.preference.PreferenceManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.text.DateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GLSurfaceView render thread, which drives onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame; the setters at the bottom write straight into mTriangle's fields.
 */
public class StaticTriangleRenderer implements GLSurfaceView.Renderer {

	/**
	 * Holds the clock state and geometry; both constructors create it and the shown code never
	 * reassigns it, so every draw and setter goes through this one instance.
	 */
	private Triangle mTriangle;
    /**
     * Null when the no-argument constructor is used; the title methods cast it to Activity, so it
     * must be one whenever they run.
     */
    private Context mContext;
    /**
     * Date read by the latest syncTime; setTitleDefault formats it, so the title shows the date of
     * the last sync rather than of the current frame.
     */
    private Date mDateCurrent;
    private TexFont texFont;
    private float left;
    private float right;

	/**
	 * Leaves mBoolWallpaper false, so the forced sync frame in onDrawFrame also updates the
	 * Activity title through this context.
	 */
	public StaticTriangleRenderer(Context context) {
		mContext = context;
        mTriangle = new Triangle();
	}

    public interface TextureLoader {
        void load(GL10 gl);
    }

    /**
     * No Context is stored here; mBoolWallpaper true keeps onDrawFrame from calling the title
     * methods, which throw IllegalStateException on a null context.
     */
    public StaticTriangleRenderer() {
        mBoolWallpaper = true;
        mTriangle = new Triangle();
    }

    /**
     * Owns every vertex buffer and the running time; all geometry lies in the plane z = 0 within
     * radius 1, because direct buffers start zero-filled and only the x and y of each three-float
     * vertex are written.
     */
    class Triangle {
        private FloatBuffer mFSecBuffer;
        private FloatBuffer mFMinBuffer;
        private FloatBuffer mFHourBuffer;
        /**
         * One two-point segment per hour position; its length equals hours, so initialize rebuilds
         * it whenever hours changes.
         */
        private FloatBuffer[] mFTicksBuffer;
        /**
         * Sixty short segments, drawn only in 12-hour mode with secticksMode on.
         */
        private FloatBuffer[] mFTicksSecBuffer;
        private FloatBuffer mFNumberBuffer;
        /**
         * Byte indices into mFNumberBuffer, read as GL_LINES pairs; its position must be 0 when
         * glDrawElements reads it.
         */
        private ByteBuffer mFNumberIndexBuffer;
        private FloatBuffer mFNumber24Buffer;
        private ByteBuffer mFNumber24IndexBuffer;
        /**
         * Holds {0, 1}: the two-vertex line shared by every needle and tick draw.
         */
        private ShortBuffer mIndexBuffer;
        /**
         * Dial divisions, 12 or 24; sets the tick count, the hour needle's angle scale and the
         * point where hour wraps.
         */
        private int hours = 12;
        /**
         * Advanced locally by secPlusPlus between syncs rather than read from the clock on every
         * frame.
         */
        private int sec = 0;
        private int min = 0;
        private int hour = 0;

        /**
         * Builds all geometry at once and blocks in syncTime until the next whole second.
         */
        public Triangle(boolean mode24) {
            this.hours = mode24 ? 24 : 12;
            initialize();
        }
        public Triangle() {
            this(false);
        }
    	/**
    	 * Allocates every buffer, fills the fixed geometry, then rewinds the index buffers and
    	 * syncs the time. The rewind must follow the relative puts in initNumber, initNumber24 and
    	 * setIndexBuffer, because glDrawElements reads each buffer from its current position.
    	 */
    	private void initialize() {
            mFTicksBuffer = new FloatBuffer[hours];
            mFTicksSecBuffer = new FloatBuffer[60];
    		ByteBuffer [] atbb = new ByteBuffer[hours];
    		ByteBuffer tbb;
    		// Angles start at pi/2 (straight up) and decrease clockwise: with hours = 12, i = 3
    		// gives pi/2 - pi/2 = 0, the point (1, 0) at three o'clock.
    		for (int i = 0; i < hours; i++) {
    			atbb[i] = ByteBuffer.allocateDirect(
                        3 * 2 * 4); // 3 coordinates, 2 points, 4 bytes per float.
    			tbb = atbb[i];
    			// GL reads the raw bytes, so native order is needed, and it must be set before
    			// asFloatBuffer because the view takes the byte order in force when it is created.
    			tbb.order(ByteOrder.nativeOrder());
    			FloatBuffer fb = tbb.asFloatBuffer();
                // Start and end below use the same angle, so each tick is a radial segment from
                // radius 0.9 to 1.0.
                final float inner = 0.9f;
                final float outer = 1.0f;

                // start point
                final double th1 = Math.PI/2 - 2 * Math.PI * i / hours;
                fb.put(0, (float) Math.cos(th1) * inner);
                fb.put(1, (float) Math.sin(th1) * inner);

                // end point
                final double th2 = Math.PI/2 - 2 * Math.PI * i / hours;
                fb.put(3, (float) Math.cos(th2) * outer);
                fb.put(4, (float) Math.sin(th2) * outer);

                mFTicksBuffer[i] = fb;
            }

            atbb = new ByteBuffer[60];
            // These marks reach in only to radius 0.95, half the length of the hour ticks.
            for (int i = 0; i < 60; i++) {
                atbb[i] = ByteBuffer.allocateDirect(3 * 2 * 4);
                tbb = atbb[i];
                tbb.order(ByteOrder.nativeOrder());
                FloatBuffer fb = tbb.asFloatBuffer();
                final float inner = 0.95f;
                final float outer = 1.0f;

                // start point
                final double th1 = Math.PI/2 - 2 * Math.PI * i / 60f;
                fb.put(0, (float) Math.cos(th1) * inner);
                fb.put(1, (float) Math.sin(th1) * inner);

                // end point
                final double th2 = Math.PI/2 - 2 * Math.PI * i / 60f;
                fb.put(3, (float) Math.cos(th2) * outer);
                fb.put(4, (float) Math.sin(th2) * outer);

                mFTicksSecBuffer[i] = fb;

            }

            // Needle buffers: the set*Buffer methods rewrite only the end point (floats 3 and 4)
            // each frame; the start point stays at the zero-filled origin, so every needle grows
            // from the centre.
            ByteBuffer sbb = ByteBuffer.allocateDirect(
            		3 * 2 * 4);
            sbb.order(ByteOrder.nativeOrder());
            mFSecBuffer = sbb.asFloatBuffer();
            
            ByteBuffer mbb = ByteBuffer.allocateDirect(
            		3 * 2 * 4);
            mbb.order(ByteOrder.nativeOrder());
            mFMinBuffer = mbb.asFloatBuffer();
            
            final ByteBuffer hbb = ByteBuffer.allocateDirect(
                    3 * 2 * 4);
            hbb.order(ByteOrder.nativeOrder());
            mFHourBuffer = hbb.asFloatBuffer();

            // Room for 26 three-float vertices of the 12-hour numerals, indexed by the 40 bytes
            // allocated next; drawTicks draws exactly 40 indices.
            ByteBuffer fontbb = ByteBuffer.allocateDirect(
                    3 * 26 * 4); // 26 vertices, 4 bytes per float.
            fontbb.order(ByteOrder.nativeOrder());
            mFNumberBuffer = fontbb.asFloatBuffer();
            ByteBuffer fibb = ByteBuffer.allocateDirect(
                    1 * 2 * 20); // 1 byte per index.
            fibb.order(ByteOrder.nativeOrder());
            mFNumberIndexBuffer = fibb;
    		initNumber();

            // 33 vertices and 50 index bytes for the 24-hour numerals, matching the 4 * 12 + 2 =
            // 50 indices drawTicks passes.
            fontbb = ByteBuffer.allocateDirect(
                    3 * 33 * 4); // 33 vertices, 4 bytes per float.
            fontbb.order(ByteOrder.nativeOrder());
            mFNumber24Buffer = fontbb.asFloatBuffer();
            fibb = ByteBuffer.allocateDirect(
                    1 * 2 * 25); // 1 byte per index.
            fibb.order(ByteOrder.nativeOrder());
            mFNumber24IndexBuffer = fibb;
    		initNumber24();

            // Room for two shorts, filled by setIndexBuffer.
            final ByteBuffer ibb = ByteBuffer.allocateDirect(
            		2 * 2); // 2 bytes per short.
            ibb.order(ByteOrder.nativeOrder());
            mIndexBuffer = ibb.asShortBuffer();

            setIndexBuffer();
            ((Buffer) mIndexBuffer).position(0);
            ((Buffer) mFNumberIndexBuffer).position(0);
            ((Buffer) mFNumber24IndexBuffer).position(0);

            // Returns after waiting for the next second boundary, with sec already counted one
            // forward to match it.
            syncTime(); // This sets sec,min,hour etc.
    	}
    	/**
    	 * Fills the numerals at top, right, bottom and left of the 12-hour dial just inside the
    	 * rim, using absolute puts for vertices and relative puts for indices; that is why
    	 * initialize rewinds the index buffer afterwards.
    	 */
    	private void initNumber() {
            // Line-segment numerals of the 12-hour dial
            // top
            mFNumberBuffer.put(0, -0.05f);
            mFNumberBuffer.put(1, 1f);
            mFNumberBuffer.put(3, -0.05f);
            mFNumberBuffer.put(4, 0.9f);
            // Each pair of index bytes is one GL_LINES segment; this first pair alone is one
            // stroke.
            mFNumberIndexBuffer.put((byte) 0);
            mFNumberIndexBuffer.put((byte) 1);

            mFNumberBuffer.put(6, 0f);
            mFNumberBuffer.put(7, 1f);
            mFNumberBuffer.put(9, 0.1f);
            mFNumberBuffer.put(10, 1f);
            mFNumberBuffer.put(12, 0.1f);
            mFNumberBuffer.put(13, 0.95f);
            mFNumberBuffer.put(15, 0f);
            mFNumberBuffer.put(16, 0.95f);
            mFNumberBuffer.put(18, 0f);
            mFNumberBuffer.put(19, 0.9f);
            mFNumberBuffer.put(21, 0.1f);
            mFNumberBuffer.put(22, 0.9f);
            // Chained pairs 2-3, 3-4, 4-5, 5-6, 6-7 draw one connected stroke through vertices 2
            // to 7.
            mFNumberIndexBuffer.put((byte) 2);
            mFNumberIndexBuffer.put((byte) 3);
            mFNumberIndexBuffer.put((byte) 3);
            mFNumberIndexBuffer.put((byte) 4);
            mFNumberIndexBuffer.put((byte) 4);
            mFNumberIndexBuffer.put((byte) 5);
            mFNumberIndexBuffer.put((byte) 5);
            mFNumberIndexBuffer.put((byte) 6);
            mFNumberIndexBuffer.put((byte) 6);
            mFNumberIndexBuffer.put((byte) 7);

            // right
            mFNumberBuffer.put(24, 0.9f);
            mFNumberBuffer.put(25, 0.05f);
            mFNumberBuffer.put(27, 1f);
            mFNumberBuffer.put(28, 0.05f);
            mFNumberBuffer.put(30, 1f);
            mFNumberBuffer.put(31, -0.05f);
            mFNumberBuffer.put(33, 0.9f);
            mFNumberBuffer.put(34, -0.05f);
            mFNumberBuffer.put(36, 0.92f);
            mFNumberBuffer.put(37, 0f);
            mFNumberBuffer.put(39, 1f);
            mFNumberBuffer.put(40, 0f);
            // Pairs 8-9, 9-10 and 10-11 form a connected stroke and 12-13 a separate one, 8
            // indices for this group.
            mFNumberIndexBuffer.put((byte) 8);
            mFNumberIndexBuffer.put((byte) 9);
            mFNumberIndexBuffer.put((byte) 9);
            mFNumberIndexBuffer.put((byte) 10);
            mFNumberIndexBuffer.put((byte) 10);
            mFNumberIndexBuffer.put((byte) 11);
            mFNumberIndexBuffer.put((byte) 12);
            mFNumberIndexBuffer.put((byte) 13);

            // bottom
            mFNumberBuffer.put(42, 0.05f);
            mFNumberBuffer.put(43, -0.9f);
            mFNumberBuffer.put(45, -0.05f);
            mFNumberBuffer.put(46, -0.9f);
            mFNumberBuffer.put(48, -0.05f);
            mFNumberBuffer.put(49, -1f);
            mFNumberBuffer.put(51, 0.05f);
            mFNumberBuffer.put(52, -1f);
            mFNumberBuffer.put(54, 0.05f);
            mFNumberBuffer.put(55, -0.95f);
            mFNumberBuffer.put(57, -0.05f);
            mFNumberBuffer.put(58, -0.95f);
            mFNumberIndexBuffer.put((byte) 14);
            mFNumberIndexBuffer.put((byte) 15);
            mFNumberIndexBuffer.put((byte) 15);
            mFNumberIndexBuffer.put((byte) 16);
            mFNumberIndexBuffer.put((byte) 16);
            mFNumberIndexBuffer.put((byte) 17);
            mFNumberIndexBuffer.put((byte) 17);
            mFNumberIndexBuffer.put((byte) 18);
            mFNumberIndexBuffer.put((byte) 18);
            mFNumberIndexBuffer.put((byte) 19);

            // left
            mFNumberBuffer.put(60, -1f);
            mFNumberBuffer.put(61, -0.05f);
            mFNumberBuffer.put(63, -0.9f);
            mFNumberBuffer.put(64, -0.05f);
            mFNumberBuffer.put(66, -0.9f);
            mFNumberBuffer.put(67, 0.05f);
            mFNumberBuffer.put(69, -1f);
            mFNumberBuffer.put(70, 0.05f);
            mFNumberBuffer.put(72, -1f);
            mFNumberBuffer.put(73, 0f);
            mFNumberBuffer.put(75, -0.9f);
            mFNumberBuffer.put(76, 0f);
            // The running total after this group is 40 indices, the capacity of
            // mFNumberIndexBuffer and the count passed to glDrawElements.
            mFNumberIndexBuffer.put((byte) 20);
            mFNumberIndexBuffer.put((byte) 21);
            mFNumberIndexBuffer.put((byte) 21);
            mFNumberIndexBuffer.put((byte) 22);
            mFNumberIndexBuffer.put((byte) 22);
            mFNumberIndexBuffer.put((byte) 23);
            mFNumberIndexBuffer.put((byte) 23);
            mFNumberIndexBuffer.put((byte) 24);
            mFNumberIndexBuffer.put((byte) 24);
            mFNumberIndexBuffer.put((byte) 25);


        }

        /**
         * Same scheme for the 24-hour dial, filled bottom, right, left, top with index counts 12,
         * 10, 12 and 16, totalling 50; vertices are numbered 0 to 32.
         */
        private void initNumber24() {
            // Line-segment numerals of the 24-hour dial
            // bottom
            mFNumber24Buffer.put(0, -0.05f);
            mFNumber24Buffer.put(1, -1f);
            mFNumber24Buffer.put(3, -0.05f);
            mFNumber24Buffer.put(4, -0.9f);
            mFNumber24IndexBuffer.put((byte) 0);
            mFNumber24IndexBuffer.put((byte) 1);

            mFNumber24Buffer.put(6, 0f);
            mFNumber24Buffer.put(7, -0.9f);
            mFNumber24Buffer.put(9, 0.1f);
            mFNumber24Buffer.put(10, -0.9f);
            mFNumber24Buffer.put(12, 0.1f);
            mFNumber24Buffer.put(13, -0.95f);
            mFNumber24Buffer.put(15, 0f);
            mFNumber24Buffer.put(16, -0.95f);
            mFNumber24Buffer.put(18, 0f);
            mFNumber24Buffer.put(19, -1f);
            mFNumber24Buffer.put(21, 0.1f);
            mFNumber24Buffer.put(22, -1f);
            mFNumber24IndexBuffer.put((byte) 2);
            mFNumber24IndexBuffer.put((byte) 3);
            mFNumber24IndexBuffer.put((byte) 3);
            mFNumber24IndexBuffer.put((byte) 4);
            mFNumber24IndexBuffer.put((byte) 4);
            mFNumber24IndexBuffer.put((byte) 5);
            mFNumber24IndexBuffer.put((byte) 5);
            mFNumber24IndexBuffer.put((byte) 6);
            mFNumber24IndexBuffer.put((byte) 6);
            mFNumber24IndexBuffer.put((byte) 7);

            // right
            mFNumber24Buffer.put(24, 1f);
            mFNumber24Buffer.put(25, 0.05f);
            mFNumber24Buffer.put(27, 0.9f);
            mFNumber24Buffer.put(28, 0.05f);
            mFNumber24Buffer.put(30, 0.9f);
            mFNumber24Buffer.put(31, -0.05f);
            mFNumber24Buffer.put(33, 1f);
            mFNumber24Buffer.put(34, -0.05f);
            mFNumber24Buffer.put(36, 1f);
            mFNumber24Buffer.put(37, 0f);
            mFNumber24Buffer.put(39, 0.9f);
            mFNumber24Buffer.put(40, 0f);
            mFNumber24IndexBuffer.put((byte) 8);
            mFNumber24IndexBuffer.put((byte) 9);
            mFNumber24IndexBuffer.put((byte) 9);
            mFNumber24IndexBuffer.put((byte) 10);
            mFNumber24IndexBuffer.put((byte) 10);
            mFNumber24IndexBuffer.put((byte) 11);
            mFNumber24IndexBuffer.put((byte) 11);
            mFNumber24IndexBuffer.put((byte) 12);
            mFNumber24IndexBuffer.put((byte) 12);
            mFNumber24IndexBuffer.put((byte) 13);

            // left
            mFNumber24Buffer.put(42, -1f);
            mFNumber24Buffer.put(43, 0.05f);
            mFNumber24Buffer.put(45, -1f);
            mFNumber24Buffer.put(46, -0.05f);
            mFNumber24Buffer.put(48, -0.95f);
            mFNumber24Buffer.put(49, 0.05f);
            mFNumber24Buffer.put(51, -0.95f);
            mFNumber24Buffer.put(52, -0.05f);
            mFNumber24Buffer.put(54, -0.85f);
            mFNumber24Buffer.put(55, -0.05f);
            mFNumber24Buffer.put(57, -0.85f);
            mFNumber24Buffer.put(58, 0.05f);
            mFNumber24Buffer.put(60, -0.95f);
            mFNumber24Buffer.put(61, 0f);
            mFNumber24Buffer.put(63, -0.85f);
            mFNumber24Buffer.put(64, -0.0f);
            // Vertex 16 is used twice: 14-15 and 16-17 are separate strokes, 17-18, 18-19 and
            // 19-16 close a loop back to vertex 16, and 20-21 is one more stroke.
            mFNumber24IndexBuffer.put((byte) 14);
            mFNumber24IndexBuffer.put((byte) 15);
            mFNumber24IndexBuffer.put((byte) 16);
            mFNumber24IndexBuffer.put((byte) 17);
            mFNumber24IndexBuffer.put((byte) 17);
            mFNumber24IndexBuffer.put((byte) 18);
            mFNumber24IndexBuffer.put((byte) 18);
            mFNumber24IndexBuffer.put((byte) 19);
            mFNumber24IndexBuffer.put((byte) 19);
            mFNumber24IndexBuffer.put((byte) 16);
            mFNumber24IndexBuffer.put((byte) 20);
            mFNumber24IndexBuffer.put((byte) 21);

            // top
            mFNumber24Buffer.put(66, -0.125f);
            mFNumber24Buffer.put(67, 1f);
            mFNumber24Buffer.put(69, -0.025f);
            mFNumber24Buffer.put(70, 1f);
            mFNumber24Buffer.put(72, -0.025f);
            mFNumber24Buffer.put(73, 0.95f);
            mFNumber24Buffer.put(75, -0.125f);
            mFNumber24Buffer.put(76, 0.95f);
            mFNumber24Buffer.put(78, -0.125f);
            mFNumber24Buffer.put(79, 0.9f);
            mFNumber24Buffer.put(81, -0.025f);
            mFNumber24Buffer.put(82, 0.9f);
            mFNumber24Buffer.put(84, 0f);
            mFNumber24Buffer.put(85, 1f);
            mFNumber24Buffer.put(87, 0f);
            mFNumber24Buffer.put(88, 0.95f);
            mFNumber24Buffer.put(90, 0.1f);
            mFNumber24Buffer.put(91, 0.95f);
            mFNumber24Buffer.put(93, 0.1f);
            mFNumber24Buffer.put(94, 1f);
            mFNumber24Buffer.put(96, 0.1f);
            mFNumber24Buffer.put(97, 0.9f);
            mFNumber24IndexBuffer.put((byte) 22);
            mFNumber24IndexBuffer.put((byte) 23);
            mFNumber24IndexBuffer.put((byte) 23);
            mFNumber24IndexBuffer.put((byte) 24);
            mFNumber24IndexBuffer.put((byte) 24);
            mFNumber24IndexBuffer.put((byte) 25);
            mFNumber24IndexBuffer.put((byte) 25);
            mFNumber24IndexBuffer.put((byte) 26);
            mFNumber24IndexBuffer.put((byte) 26);
            mFNumber24IndexBuffer.put((byte) 27);
            // Pairs 28-29, 29-30 and 31-32 begin fresh segments; the pairs must stay aligned, or
            // later strokes would join the wrong vertices.
            mFNumber24IndexBuffer.put((byte) 28);
            mFNumber24IndexBuffer.put((byte) 29);
            mFNumber24IndexBuffer.put((byte) 29);
            mFNumber24IndexBuffer.put((byte) 30);
            mFNumber24IndexBuffer.put((byte) 31);
            mFNumber24IndexBuffer.put((byte) 32);

        }


        /**
         * Rebuilds only when the hour count actually changes; a rebuild replaces every buffer and
         * runs syncTime, blocking the caller for up to a second.
         */
        public void set24Mode(boolean mode) {
            boolean reinit = ( mode && hours == 12 ) || (!mode && hours == 24);
            // Must come before initialize, which sizes mFTicksBuffer and the tick angles from
            // hours.
            this.hours = mode ? 24 : 12;
            if (reinit) {
                initialize();
            }
        }

        /**
         * 0, 1 or 2, set through the renderer's setDialMode and read in drawTicks.
         */
        private int dialMode = 0;
        private boolean secticksMode = false;
		/**
		 * Paces the clock so each call takes about one second. It either sleeps 1000 ms and adds a
		 * second locally, or calls syncTime, which waits for the next whole second and adds one.
		 * bForceSyncTime takes the sync path; otherwise syncing happens at sec 5, 20, 35 or 50,
		 * correcting drift from the fixed sleep every fifteen seconds. Drawing then uses the
		 * updated counters.
		 */
		public void draw(GL10 gl, boolean bForceSyncTime) {
        	
        	// Wait 1000 milli second
        	if (sec != 5 && sec != 20 && sec != 35 && sec != 50) {
                if (bForceSyncTime) {
                    syncTime();
                } else {
                    try {
                        // Sleeps on the render thread, so onDrawFrame does not return and no new
                        // frame appears for that second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    secPlusPlus();
                }
        	} else {
        		syncTime();	// Adjust seconds each 15sec.
        	}
        	
        	// Draw lines
            drawNeedles();

            drawTicks(gl);
		}

        /**
         * Updates each needle's end point from the counters, then draws hour, minute and second in
         * that order with widths 6, 5 and 3, each as a two-vertex strip through mIndexBuffer.
         */
        private void drawNeedles() {
            setSecBuffer(sec);
            setMinBuffer(min);
            setHourBuffer(hour, min);

            // Draw hour
            GLES10.glLineWidth(6.0f);
            GLES10.glColor4f(0.8f, 0.7f, 0.8f, 0.0f);// RGBA
            GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFHourBuffer);
            GLES10.glDrawElements(GL10.GL_LINE_STRIP, 2, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

            // Draw min
            GLES10.glLineWidth(5.0f);
            GLES10.glColor4f(0.0f, 0.5f, 1.0f, 0.0f);// RGBA
            GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFMinBuffer);
            GLES10.glDrawElements(GL10.GL_LINE_STRIP, 2, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);

            // Draw sec
            GLES10.glLineWidth(3.0f);
            GLES10.glColor4f(1.0f, 0.0f, 1.0f, 0.0f);// RGBA
            GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFSecBuffer);
            GLES10.glDrawElements(GL10.GL_LINE_STRIP, 2, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
        }

        /**
         * Draws one radial tick per hour position, replacing some with numerals according to
         * dialMode, then the small ticks.
         */
        private void drawTicks(GL10 gl) {
            setSecBuffer(sec);
            GLES10.glLineWidth(3.0f);
            GLES10.glColor4f(0.8f, 0.7f, 0.8f, 0.0f);// RGBA
            for (int i = 0; i < hours; i++) {
                // With dialMode 1 the whole 40-index numeral set is drawn at every third position
                // (i = 0, 3, 6, 9 when hours is 12) and those ticks are left out; the set is the
                // same each time, so it lands in one place.
                if (dialMode == 1 && i % 3 == 0){
                    // numerals of the 12-hour dial instead of this tick
                    GLES10.glColor4f(1f, 0.5f, 0.5f, 0f);
                    GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFNumberBuffer);
                    GLES10.glDrawElements(GL10.GL_LINES, 40, GL10.GL_UNSIGNED_BYTE, mFNumberIndexBuffer);
                    GLES10.glColor4f(0.8f, 0.7f, 0.8f, 0f);
                } else if (dialMode == 2 && i % 6 == 0){
                    // numerals of the 24-hour dial instead of this tick
                    GLES10.glColor4f(1f, 0.5f, 0.5f, 0f);
                    // With dialMode 2 the full 24-hour set replaces the ticks at every sixth
                    // position: i = 0, 6, 12, 18 when hours is 24, or i = 0, 6 when hours is 12.
                    GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFNumber24Buffer);
                    GLES10.glDrawElements(GL10.GL_LINES, 4 * 12 + 2, GL10.GL_UNSIGNED_BYTE, mFNumber24IndexBuffer);
                    GLES10.glColor4f(0.8f, 0.7f, 0.8f, 0.0f);// RGBA
                } else {
                    GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFTicksBuffer[i]);
                    GLES10.glDrawElements(GL10.GL_LINE_STRIP, 2, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
                }
            }

            // Small ticks appear only on the 12-hour dial; i = 0, 15, 30 and 45 are skipped
            // because they coincide with the hour ticks at 12, 3, 6 and 9.
            if (this.hours == 12 && this.secticksMode){
                for (int i = 0; i < 60; i++) {
                    if (i != 0 && i != 15 && i != 30 && i != 45) {
                        GLES10.glVertexPointer(3, GL10.GL_FLOAT, 0, mFTicksSecBuffer[i]);
                        GLES10.glDrawElements(GL10.GL_LINE_STRIP, 2, GL10.GL_UNSIGNED_SHORT, mIndexBuffer);
                    }
                }
            }
        }

		/**
		 * The relative puts advance the position to 2; initialize rewinds it before any draw.
		 */
		private void setIndexBuffer() {
        	// Put index
            mIndexBuffer.put((short) 0);
            mIndexBuffer.put((short) 1);
        }
        /**
         * Second needle, length 0.8: sec = 15 gives pi/2 - pi/2 = 0, pointing right.
         */
        private void setSecBuffer(int sec) {
            // Put end point of line
            final double t = Math.PI/2 - 2 * Math.PI / 60 * sec;
            mFSecBuffer.put(3, (float) Math.cos(t) * 0.80f); //x
            mFSecBuffer.put(4, (float) Math.sin(t) * 0.80f); //y
        }
        /**
         * Minute needle, length 0.7; pi * (0.5 - min/30) is the same angle rule, so min = 45 gives
         * -pi, pointing left.
         */
        private void setMinBuffer(int min) {
        	// Put end point of line
            final double t = Math.PI * (0.5d - min / 30d);
            mFMinBuffer.put(3, (float) Math.cos(t) * 0.70f); //x
            mFMinBuffer.put(4, (float) Math.sin(t) * 0.70f); //y
        }
        /**
         * Hour needle, length 0.5, moves with the minutes: in 12-hour mode hour 3, min 30 gives pi
         * * (0.5 - 0.5 - 1/12) = -pi/12, halfway from 3 to 4. In 24-hour mode a full turn spans 24
         * hours, so hour 6 points right and hour 12 gives -pi/2, straight down.
         */
        private void setHourBuffer(int hour, int min) {
        	// Put end point of line
            double t = Math.PI * (0.5d - hour / 6d - min/360d);
            if (hours == 24) {
                t = Math.PI * (0.5d - hour / 12d - min/720d);
            }
            mFHourBuffer.put(3, (float) Math.cos(t) * 0.50f); //x
            mFHourBuffer.put(4, (float) Math.sin(t) * 0.50f); //y
        }

        /**
         * Reads the local second, minute and hour, reducing hour modulo hours (15 becomes 3 on the
         * 12-hour dial). It stores the Date for the title, sleeps to the next second boundary and
         * counts that second. Example: at 10:20:05.300 it sets sec 5, sleeps 700 ms and leaves sec
         * at 6, matching the clock on return.
         */
        protected void syncTime() {
        	Date date = new Date();
            sec = date.getSeconds();
            min = date.getMinutes();
            hour = date.getHours() % hours;

            mDateCurrent = date;

            // Wait until next second
            int msec = (int) (date.getTime() % 1000);
            long l = 1000 - msec;

            try {
	            Thread.sleep(l);
            } catch (InterruptedException e) {
	            e.printStackTrace();
            }

            secPlusPlus(); // Add one seconds of post syncTime
		}

		/**
		 * Carries into minutes and hours; hour wraps at hours, so 11:59:59 on the 12-hour dial
		 * becomes 0:00:00.
		 */
		private void secPlusPlus() {
            // Add one seconds
            sec++;
            if(sec >= 60) {
            	//rollover to minutes
            	sec = 0;
            	min++;
            	if(min >= 60) {
            		//rollover to hours
            		min = 0;
            		hour++;
            		if(hour >= this.hours){
            			hour = 0;
            		}
            	}
            }
		}

	}

    /**
     * Sets fixed GL state once per new surface and arms the three-frame resume sequence stepped in
     * onDrawFrame.
     */
    @Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES10.glDisable(GL10.GL_DITHER);
        GLES10.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glClearColor(0, 0, 0, 0);
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_BLEND);
        // All drawing colours use alpha 0, so this blend gives src * 1 + dst * (1 - 0) = src +
        // dst, and overlapping lines add their colours.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        mBoolResuming = true;
	}

    /**
     * Flag chain stepped once per frame by onDrawFrame; being public, it can also be set from
     * outside.
     */
    public boolean mBoolResuming;
    public boolean mBoolResumingStep1;
    public boolean mBoolResumingStep2;
    private boolean mBoolWallpaper;

    /**
     * Each frame clears, resets the modelview and places the camera at z = -5 looking at the
     * origin; the dial at z = 0 is 5 units away, inside the near 3 to far 7 range set in
     * onSurfaceChanged.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        /*
         * Usually, the first thing one might want to do is to clear
         * the screen. The most efficient way of doing this is to use
         * glClear().
         */

        GLES10.glDisable(GL10.GL_DITHER);
        GLES10.glClear(GL10.GL_COLOR_BUFFER_BIT);

        /*
         * Now we're ready to draw some 3D objects
         */

        GLES10.glMatrixMode(GL10.GL_MODELVIEW);
        GLES10.glLoadIdentity();

        // Seen from negative z, world +x would land on screen left; the swapped left and right
        // bounds in onSurfaceChanged mirror it back, so Triangle's clockwise angles show clockwise
        // on screen.
        GLU.gluLookAt(gl, 0, 0, -5, 0f, 0f, 0f, 0f, 1.0f, 0.0f);

        GLES10.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // After onSurfaceCreated the first two frames only clear the screen; the third forces a
        // sync, blocking for up to a second, and later frames take the normal one-second path.
        if (mBoolResuming) {
            mBoolResuming = false;
            mBoolResumingStep1 = true;
        } else if (mBoolResumingStep1) {
            mBoolResumingStep1 = false;
            mBoolResumingStep2 = true;
        } else if (mBoolResumingStep2) {
            mBoolResumingStep2 = false;

            // Skipped for the wallpaper constructor, which has no Context.
            if (!mBoolWallpaper) {
                setTitleSync();
            }
            mTriangle.draw(gl, true);
            if (!mBoolWallpaper) {
                // Runs after a forced draw, whose path always calls syncTime first, so
                // mDateCurrent is set when the title is built.
                setTitleDefault();
            }
        } else {
            mTriangle.draw(gl, false);
        }
    }

    /**
     * Posts the change to the UI thread, because onDrawFrame runs on the render thread and
     * Activity.setTitle belongs to the UI thread.
     */
    private void setTitleSync() {
        if (mContext == null) {
            throw new IllegalStateException();
        }
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = mContext.getString(R.string.title_sync);
                ((Activity)mContext).setTitle(title);
            }
        });
    }
    /**
     * Builds the title on the UI thread from the title_default string, adding " *" when the
     * keep-screen preference is on (default off) and " | " plus the full-style date of
     * mDateCurrent when the show-date preference is on (default on).
     */
    private void setTitleDefault() {
        if (mContext == null) {
            throw new IllegalStateException();
        }

        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = mContext.getString(R.string.title_default);

                // Preferences are read on each call, so a change shows at the next forced sync
                // frame.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
                final boolean boolKeepScreen = settings.getBoolean("pref_cb_keepscreen_key", false);
                if (boolKeepScreen) {
                    title += " *";
                }

                final boolean boolShowDate = settings.getBoolean("pref_cb_showdate_key", true);
                if (boolShowDate) {
                    DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
                    title += " | " + df.format(mDateCurrent);
                }

                ((Activity) mContext).setTitle(title);
            }
        });

    }

    /**
     * Switching between 12 and 24 rebuilds Triangle's geometry and resyncs on the calling thread;
     * passing the current mode does nothing.
     */
    public void set24Mode(boolean mode) {
        if (mTriangle != null) {
            mTriangle.set24Mode(mode);
        }
    }

    /**
     * enum 0:none, 1:12-hour, 2:24-hour
     */
    public void setDialMode(int mode) {
        // Takes effect at the next drawTicks; any value other than 1 or 2 draws plain ticks
        // everywhere.
        mTriangle.dialMode = mode;
    }
    public void setSecticks(boolean mode) {
        // Has a visible effect only while hours is 12.
        mTriangle.secticksMode = mode;
    }

    /**
     * The viewport covers the surface, and the frustum spans ratio horizontally and 1 vertically
     * at the near plane 3.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES10.glViewport(0, 0, w, h);

        float ratio = (float) w / h;
        GLES10.glMatrixMode(GL10.GL_PROJECTION);
        GLES10.glLoadIdentity();
        // Swapping left and right mirrors x to undo the camera's view from negative z. At distance
        // 5 the visible half-height is 5/3, so the radius-1 dial fits vertically; horizontally it
        // needs ratio of at least 0.6 (0.6 * 5/3 = 1).
        GLES10.glFrustumf(ratio, -ratio, -1, 1, 3, 7);

        left = ratio;
        right = -ratio;
    }




}
