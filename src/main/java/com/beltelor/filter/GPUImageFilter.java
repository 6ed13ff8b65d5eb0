/*
 * Holds the vertex and fragment shader sources for three variants (plain, mask and glasses) and
 * returns them through getters. The three- and four-argument constructors keep the default vertex
 * shaders, and the main constructor replaces any null or empty argument with the matching default
 * constant. Subclasses hook into program setup through init, which always calls onInit and then
 * onInitialized. The protected helpers write uniforms on whichever GL program is current, so they
 * only work after that program has been bound with glUseProgram.
 */
package com.beltelor.filter;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

public class GPUImageFilter {
    /**
     * Samples a samplerExternalOES texture, which only compiles with the GL_OES_EGL_image_external
     * extension declared first, and writes the colour unchanged.
     */
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
                                                            + "#extension GL_OES_EGL_image_external : require\n"
                                                            + "uniform samplerExternalOES inputImageTexture;\n"
                                                            + "varying highp vec2 textureCoordinate;\n"
                                                            + "void main() {\n"
                                                            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
                                                            + "}";
    /**
     * Transforms each vertex by the matrix uniform and each texture coordinate by textureMatrix,
     * keeping only the xy of the transformed vec4 (z=0, w=1).
     */
    public static final String NO_FILTER_VERTEX_SHADER = ""
                                                            + "precision highp float;\n"
                                                            + "attribute vec4 position;\n"
                                                            + "attribute vec2 textureCoord;\n"
                                                            + "uniform mat4 matrix;\n"
                                                            + "uniform mat4 textureMatrix;\n"
                                                            + "varying highp vec2 textureCoordinate;\n"
                                                            + "void main() {\n"
                                                            + "  textureCoordinate = (textureMatrix * vec4(textureCoord.x, textureCoord.y, 0.0, 1.0)).xy;\n"
                                                            + "  gl_Position = matrix * position; \n"
                                                            + "}";

    /**
     * Scales RGB by the scaling uniform and leaves alpha alone; for example, scaling 0.5 on (0.8,
     * 0.6, 0.4, 1) gives (0.4, 0.3, 0.2, 1).
     */
    public static final String NO_FILTER_FRAGMENT_SHADER_MASK = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float scaling;\n"
            + "void main() {\n"
            + "  gl_FragColor = vec4(vec3(scaling),1.)*texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    /**
     * Passes texture coordinates through with no texture matrix, unlike the plain vertex shader,
     * and pairs with the sampler2D mask fragment shader.
     */
    public static final String NO_FILTER_VERTEX_SHADER_MASK = ""
            + "attribute highp vec4 position;\n"
            + "attribute highp vec2 textureCoord;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform highp mat4 matrix; \n"
            + "void main() {\n"
            + "  gl_Position = matrix * position;\n"
            + "  textureCoordinate = textureCoord;\n"
            + "}";

    public static final String NO_FILTER_FRAGMENT_SHADER_GLASSES = ""
            + "";
    public static final String NO_FILTER_VERTEX_SHADER_GLASSES = ""
            + "";




    /**
     * Written only by the main constructor and never null afterwards, since every null argument is
     * replaced by a constant.
     */
    String fragmentShader;
    String fragmentShaderMask;
    String fragmentShaderGlasses;
    String vertexShader;
    String vertexShaderMask;
    String vertexShaderGlasses;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_VERTEX_SHADER_MASK, NO_FILTER_VERTEX_SHADER_GLASSES, NO_FILTER_FRAGMENT_SHADER, NO_FILTER_FRAGMENT_SHADER_MASK,NO_FILTER_FRAGMENT_SHADER_GLASSES);
    }

    public GPUImageFilter(String fragmentShader, String fragmentShaderMask, String fragmentShaderGlasses) {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_VERTEX_SHADER_MASK, NO_FILTER_VERTEX_SHADER_GLASSES, fragmentShader, fragmentShaderMask, fragmentShaderGlasses);
    }

    /**
     * All other constructors end here, so this is the single place where defaults are substituted
     * for null or empty sources.
     */
    public GPUImageFilter(String vertexShader, String vertexShaderMask, String vertexShaderGlasses, String fragmentShader, String fragmentShaderMask, String fragmentShaderGlasses) {
        this.vertexShader = TextUtils.isEmpty(vertexShader) ? NO_FILTER_VERTEX_SHADER : vertexShader;
        this.vertexShaderMask = TextUtils.isEmpty(vertexShaderMask) ? NO_FILTER_VERTEX_SHADER_MASK : vertexShaderMask;
        this.vertexShaderGlasses = TextUtils.isEmpty(vertexShaderGlasses) ? NO_FILTER_VERTEX_SHADER_GLASSES : vertexShaderGlasses;
        this.fragmentShader = TextUtils.isEmpty(fragmentShader) ? NO_FILTER_FRAGMENT_SHADER : fragmentShader;
        this.fragmentShaderMask = TextUtils.isEmpty(fragmentShaderMask) ? NO_FILTER_FRAGMENT_SHADER_MASK : fragmentShaderMask;
        this.fragmentShaderGlasses = TextUtils.isEmpty(fragmentShaderGlasses) ? NO_FILTER_FRAGMENT_SHADER_GLASSES : fragmentShaderGlasses;

    }

    public GPUImageFilter(Context context, String fragmentShader, String fragmentShaderMask, String fragmentShaderGlasses) {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_VERTEX_SHADER_MASK, NO_FILTER_VERTEX_SHADER_GLASSES, fragmentShader, fragmentShaderMask, fragmentShaderGlasses);
    }


    public String getFragmentShader() {
        return fragmentShader;
    }

    public String getFragmentShaderMask() {
        return fragmentShaderMask;
    }

    public String getFragmentShaderGlasses() {
        return fragmentShaderGlasses;
    }

    public String getVertexShader() {
        return vertexShader;
    }

    public String getVertexShaderMask() {
        return vertexShaderMask;
    }

    public String getVertexShaderGlasses() {
        return vertexShaderGlasses;
    }


    /**
     * Final so the order stays fixed; subclasses override onInit, which receives the program
     * handle, and then onInitialized, which runs after it.
     */
    public final void init(int programHandle) {
        onInit(programHandle);
        onInitialized();
    }

    public void onInit(int programHandle) {
    }

    public void onInitialized() {
    }

    /**
     * Empty hook for subclasses; it does nothing in this class.
     */
    public void onDrawArraysPre() {
    }

    /**
     * Uploads one 4x4 matrix, untransposed and read from offset 0, which is the column-major
     * layout android.opengl.Matrix produces.
     */
    protected void setUniformMatrix4f(int location, float[] matrix) {
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }

    /**
     * Sets a single float uniform; location must belong to the currently bound program.
     */
    protected void setFloat(int location, float floatValue) {
        GLES20.glUniform1f(location, floatValue);
    }

}
