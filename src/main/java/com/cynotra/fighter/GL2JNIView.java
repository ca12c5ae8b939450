/*
 * Renders the native game in an OpenGL ES 2 surface: the constructor sets the version and installs
 * a Renderer, whose callbacks, run on GLSurfaceView's render thread, pass surface creation,
 * resizing and each frame to GL2JNILib's init, reset and step, timing frames from surface
 * creation.
 */
package com.cynotra.fighter;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's view: an OpenGL ES 2 surface whose renderer drives the native game through GL2JNILib.
 */
class GL2JNIView extends GLSurfaceView {
    public GL2JNIView(Context context) {
        super(context);
        // Must come before setRenderer; GLSurfaceView rejects it afterwards.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer());
    }

    static class Renderer implements GLSurfaceView.Renderer {
        private long lastFrame;

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            lastFrame = System.nanoTime();
            GL2JNILib.init();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GL2JNILib.reset(width, height);
        }

        // Each frame is stepped by the seconds since the previous one.
        public void onDrawFrame(GL10 gl) {
            long now = System.nanoTime();
            GL2JNILib.step((now - lastFrame) / 1e9f);
            lastFrame = now;
        }
    }
}
