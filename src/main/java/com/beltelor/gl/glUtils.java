package com.beltelor.gl;

import android.opengl.GLES20;
import android.util.Log;

public class glUtils {

    /**
     * Reads the GL error flag once and logs it with the operation's name; it does not throw, so
     * the caller carries on.
     */
    public static void checkGLError(String op) {
        // glGetError returns one pending flag and clears only that one, so other flags wait for
        // later calls.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("glUtils", op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
