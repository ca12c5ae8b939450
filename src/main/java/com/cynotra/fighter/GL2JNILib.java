/*
 * Declares the native entry points of the game library; the static block loads openal before
 * gl2jni when the class is first used.
 */
package com.cynotra.fighter;

import android.content.res.AssetManager;

public class GL2JNILib {
    static {
        System.loadLibrary("openal");
        System.loadLibrary("gl2jni");
    }
    public static native void init();
    public static native void clean();
    public static native void resume();
    public static native void pause();
    public static native void reset(int width, int height);
    public static native void step(float iTime);
    public static native void touchbegan(float x, float y, int pointerid);
    public static native void touchmoved(float x, float y, int pointerid);
    /**
     * Returns a code to the caller; GL2JNIActivity opens the website when it gets 2 on a final
     * release.
     */
    public static native int  touchended(float x, float y, int pointerid);
    public static native void asset(AssetManager am);
    public static native void setupdir(String dir);
    public static native void setlocalcn();
    /**
     * Takes the loaded banner's height in pixels.
     */
    public static native void adshow(int height);
    public static native void setrot(float pitch, float yaw, float roll);
}
