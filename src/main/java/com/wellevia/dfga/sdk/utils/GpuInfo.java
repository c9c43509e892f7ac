/*
 * Reads the OpenGL ES vendor, renderer and version strings by building a temporary EGL setup on
 * the calling thread. queryGlStrings initializes the default display, picks an ES2-capable pbuffer
 * config, and creates an 8x8 pbuffer surface and a version 2 context. It makes them current, reads
 * the GL strings, then unbinds and tears everything down. Each public getter runs this whole
 * sequence, so fetching all three strings costs three setups, and a failed step leaves "NULL"
 * fields.
 */
package com.wellevia.dfga.sdk.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public class GpuInfo {

    /**
     * The fields stay "NULL" unless every EGL step succeeds.
     */
    static class GlStrings {
        public String vendor = "NULL";
        public String renderer = "NULL";
        public String version = "NULL";
    }

    public static String getVendor() {
        GlStrings strings = queryGlStrings();
        return strings.vendor;
    }

    public static String getRenderer() {
        GlStrings strings = queryGlStrings();
        return strings.renderer;
    }

    public static String getVersion() {
        GlStrings strings = queryGlStrings();
        return strings.version;
    }

    private static GlStrings queryGlStrings() {
        GlStrings res = new GlStrings();
        // A pending EGL error on this thread ends the query before the display is touched.
        int eglError = EGL14.eglGetError();
        if (eglError != EGL14.EGL_SUCCESS) {
            return res;
        }

        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            return res;
        }

        int[] version = new int[2];
        // The major and minor EGL versions are written into slots 0 and 1 of the same array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return res;
        }

        int[] attribList = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for a single config, and zero matches end the query.
        EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        if (numConfigs[0] == 0) {
            return res;
        }
        EGLConfig eglConfig = configs[0];

        int[] surfaceAttribs = {
                EGL14.EGL_WIDTH, 8,
                EGL14.EGL_HEIGHT, 8,
                EGL14.EGL_NONE
        };
        // A tiny offscreen pbuffer is enough because the code only needs a current context, not
        // visible drawing.
        EGLSurface eglSurface = EGL14.eglCreatePbufferSurface(display, eglConfig, surfaceAttribs, 0);
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            return res;
        }

        int[] contextAttribs = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        EGLContext eglContext = EGL14.eglCreateContext(display, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (eglContext == EGL14.EGL_NO_CONTEXT) {
            return res;
        }

        // Make current
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)) {
            return res;
        }

        // glGetString needs a current context on this thread, which is why these calls come after
        // eglMakeCurrent.
        res.vendor = GLES20.glGetString(GLES20.GL_VENDOR);
        res.renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        res.version = GLES20.glGetString(GLES20.GL_VERSION);

        // The current binding is released before the surface and context are destroyed, so the
        // thread is left without a context.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, eglSurface);
        EGL14.eglDestroyContext(display, eglContext);
        EGL14.eglTerminate(display);

        return res;
    }
}
