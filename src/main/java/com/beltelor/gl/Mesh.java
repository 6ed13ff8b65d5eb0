/*
 * Draws one textured, per-vertex-coloured triangle mesh with OpenGL ES 2.0, placed each frame from
 * a tracked position plus default and tracked rotations. The view and projection matrices, shader
 * attribute and uniform handles, the texture-name table and isFront are static, so every instance
 * shares them and the caller must fill them before draw. Setup order matters:
 * setTextureCoordinates fixes the vertex count, setIndices then sizes the colour buffers from it,
 * and setVertices supplies the positions. loadPixels only stores pixels and raises a flag, and the
 * next draw on the GL thread uploads them into a texture slot.
 */
package com.beltelor.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elvalia.facearlib.FaceARLibJNI;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Mesh {
    /**
     * Shared scratch and camera matrices: drawBoard fills mMVMatrix and mMVPMatrix from
     * mViewMatrix, mProjectionMatrix and the instance model matrix.
     */
    public static float[] mMVPMatrix = new float[16];
    public static float[] mMVMatrix = new float[16];
    public static float[] mProjectionMatrix = new float[16];
    public static int mColorHandle;
    public static int mColorHandleX;
    public static int mDefMatPtHandle;
    public static int mEnvMoveHandle;
    public static int mEnvRotateHandle;
    public static int mMVMatrixHandle;
    public static int mMVPMatrixHandle;
    public static int mMVPMatrixHandleX;
    public static int mNoMatPtHandle;
    public static int mPositionHandle;
    public static int mPositionHandleX;
    public static int mScaleHandle;
    public static int mTextureCenterPosHandle;
    public static int mTextureCoordinateHandle;

    public static int mTextureCoordinateHandleX;
    public static int mTextureUniformHandle;
    public static int mTextureUniformHandle2X;
    public static int mTextureUniformHandleX;
    public static int mUniformHandleWH;
    public static float[] mViewMatrix = new float[16];
    /**
     * Texture names shared by all meshes, indexed by draw's index argument; loadGLTexture swaps a
     * new name into a slot and deletes the old one.
     */
    public static int[] mTextureId = new int[11];
    public static final int ImageWidth = 640;
    public static final int ImageHeight = 720;
    /**
     * Selects the sign of the 90-degree z rotation in draw; both branches use the same
     * translation.
     */
    public static boolean isFront = true;


    public static int mTextureCoordinateHandle2X;
    /**
     * Tracked points read as (x, y) when mShouldMoveVertices is set; drawBoard swaps their axes
     * and negates the new x.
     */
    float[] pos15;
    float[] pos16;
    /**
     * Four-element scratch vectors for the two vertices that drawBoard rewrites, with mid as the
     * intermediate point.
     */
    float[] m1;
    float[] m2;
    protected Context mActivityContext;
    protected float mTrackScale;
    /**
     * Tracked position; draw translates by (-py, px, pz - 0.875).
     */
    protected float px;
    protected float py;
    protected float pz;
    float[] mid;
    /**
     * Each axis rotates by its _def value plus its _track value.
     */
    protected float rx_def;
    protected float rx_track;
    protected float ry_def;
    protected float ry_track;
    protected float rz_def;
    protected float rz_track;
    boolean mShouldMoveVertices;
    /**
     * Pixels waiting for upload, with width and height, filled by loadPixels and consumed by
     * loadGLTexture.
     */
    protected ByteBuffer mDataBuf_GL;
    protected int mBuf_GL_W;
    protected int mBuf_GL_H;
    protected float mOrgScaleParam_W;
    protected float mOrgScaleParam_H;
    /**
     * Colour repeated for every vertex by setColors; index 3 is alpha.
     */
    protected float[] mRGBA;
    private final int mColorDataSize;

    /**
     * Uploaded as a uniform on every draw; it is set to identity only when setColors first
     * allocates the point buffer.
     */
    private float[] mDefMatrix;
    /**
     * Vertex count derived from texture coordinates (length / 2); it sizes both colour-side
     * buffers.
     */
    private int mNumOfColorPoint;

    private final int mPositionDataSize;
    private final int mTextureCoordinateDataSize;
    private int mNumOfIndices;
    /**
     * One-element arrays for glGenTextures and glDeleteTextures.
     */
    int[] textures_del;
    int[] textures_gen;
    long lastTextureLoadTime;
    private FloatBuffer mColorBuffer;
    private FloatBuffer mVerticesBuffer;
    private FloatBuffer mPtBuffer;
    private ShortBuffer mIndicesBuffer;
    private FloatBuffer mTextureBuffer;
    protected boolean mShouldLoadTexture;
    protected float[] mModelMatrix;



    public Mesh() {
        m1 = new float[4];
        m2 = new float[4];
        mColorBuffer = null;

        mColorDataSize = 4;
        mDefMatrix = new float[16];
        mIndicesBuffer = null;
        mModelMatrix = new float[16];
        mNumOfColorPoint = 0;
        // Stays -1 until setIndices runs; glDrawElements rejects a negative count with
        // GL_INVALID_VALUE.
        mNumOfIndices = -1;

        mOrgScaleParam_H = 1.0F;
        mOrgScaleParam_W = 1.0F;

        mPositionDataSize = 3;
        mPtBuffer = null;
        mRGBA = new float[]{1.0F, 1.0F, 1.0F, 1.0F};
        mShouldLoadTexture = false;
        mTextureCoordinateDataSize = 2;
        mTrackScale = 1.0F;
        mVerticesBuffer = null;
        mid = new float[4];
        px = 0.0F;
        py = 0.0F;
        pz = 0.0F;
        rx_def = 0.0F;
        rx_track = 0.0F;
        ry_def = 0.0F;
        ry_track = 0.0F;
        rz_def = 0.0F;
        rz_track = 0.0F;
        mShouldMoveVertices = false;
        textures_del = new int[]{0};
        textures_gen = new int[]{0};
        // Starts at 1000 and becomes wall-clock milliseconds at the first texture upload.
        lastTextureLoadTime = 1000L;
    }

    public void setContext(Context context) {
        mActivityContext = context;
    }

    /**
     * Must run on the thread that owns the GL context. A pending pixel upload happens before the
     * bind, so the slot's newest texture name is the one sampled.
     */
    public void draw(GL10 gl, int mProgramHandle, int index) {
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glFrontFace(GL10.GL_CCW);
        GLES20.glCullFace(GL10.GL_BACK);
        if (mShouldLoadTexture) {
            loadGLTexture(gl, index);
            mShouldLoadTexture = false;
        }
        // Binds the slot's texture to unit 0 and points the sampler uniform at unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[index]);
        GLES20.glUniform1i(mTextureUniformHandle, 0);
        // Rebuilt from identity each frame. With px=0.1, py=0.2, pz=0 the translation is (-0.2,
        // 0.1, -0.875). rotateM post-multiplies, so vertices get the z, y and x rotations first,
        // then the ±90-degree turn, then the translation.
        Matrix.setIdentityM(mModelMatrix, 0);
        if (isFront) {
            Matrix.translateM(mModelMatrix, 0, py * -1.0F, px, pz - 0.875F);
            Matrix.rotateM(mModelMatrix, 0, -90.0F, 0.0F, 0.0F, 1.0F);
        } else {
            Matrix.translateM(mModelMatrix, 0, py * -1.0F, px, pz - 0.875F);
            Matrix.rotateM(mModelMatrix, 0, 90.0F, 0.0F, 0.0F, 1.0F);
        }
        Matrix.rotateM(mModelMatrix, 0, rx_def + rx_track, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(mModelMatrix, 0, ry_def + ry_track, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(mModelMatrix, 0, rz_def + rz_track, 0.0F, 0.0F, 1.0F);
        drawBoard();
        // Unbinds so later GL work does not draw with this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Three floats per vertex, copied into a direct buffer in native byte order because GL reads
     * it from client memory; the position is reset to 0 so reading starts at the first vertex.
     */
    protected void setVertices(float[] vertices) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        this.mVerticesBuffer = vbb.asFloatBuffer();
        ((Buffer) this.mVerticesBuffer).position(0);
        this.mVerticesBuffer.put(vertices);
        ((Buffer) this.mVerticesBuffer).position(0);
    }

    /**
     * Also stores the index count and calls setColors. Texture coordinates must already be set,
     * because the colour buffers are allocated only once and a zero vertex count would fix their
     * size at zero.
     */
    protected void setIndices(final short[] indices) {
        ByteBuffer indicesBB = ByteBuffer.allocateDirect(indices.length * 2); // 2 = sizeof(short)
        indicesBB.order(ByteOrder.nativeOrder());
        this.mIndicesBuffer = indicesBB.asShortBuffer();
        this.mIndicesBuffer.put(indices);
        ((Buffer) this.mIndicesBuffer).position(0);

        this.mNumOfIndices = indices.length;

        setColors(this.mRGBA);
    }

    /**
     * Two floats per vertex; for example, 8 values give 4 colour points.
     */
    protected void setTextureCoordinates(final float[] textureCoords) {
        ByteBuffer byteBufferTexture = ByteBuffer.allocateDirect(textureCoords.length * 4); // (# of coordinate values * 4 bytes per float)
        byteBufferTexture.order(ByteOrder.nativeOrder());
        this.mTextureBuffer = byteBufferTexture.asFloatBuffer();
        this.mTextureBuffer.put(textureCoords);
        ((Buffer) this.mTextureBuffer).position(0);

        this.mNumOfColorPoint = (textureCoords.length / 2);
    }

    /**
     * Rewrites alpha in every vertex colour in place; it requires the colour buffer to exist
     * already.
     */
    public void setAlpha(float alpha) {
        mRGBA[3] = alpha;
        setColors(mRGBA);
    }

    public void setDefRotation(float x, float y, float z) {
        rx_def = x;
        ry_def = y;
        rz_def = z;
    }

    public void setTrackRotation(float x, float y, float z) {
        rx_track = x;
        ry_track = y;
        rz_track = z;
    }

    public void setTrackPosition(float x, float y, float z) {
        px = x;
        py = y;
        pz = z;
    }

    /**
     * Both buffers are allocated on the first call only, at colorRGBA.length * mNumOfColorPoint
     * floats, and later calls reuse them. Because the loop reads i % 4, colorRGBA must hold four
     * values; 2 points write r,g,b,a,r,g,b,a.
     */
    protected void setColors(float[] colorRGBA) {
        if (mColorBuffer == null) {
            ByteBuffer colorBB = ByteBuffer.allocateDirect(colorRGBA.length * 4 * mNumOfColorPoint); // (# of coordinate values * 4 bytes per float)
            colorBB.order(ByteOrder.nativeOrder());
            this.mColorBuffer = colorBB.asFloatBuffer();
        }

        for (int i = 0; i < colorRGBA.length * mNumOfColorPoint; i++) {
            mColorBuffer.put(i, colorRGBA[i % mColorDataSize]);
        }
        ((Buffer) this.mColorBuffer).position(0);

        // The point buffer has the same size and starts as all zeros, since allocateDirect
        // zero-fills.
        if (mPtBuffer == null) {
            ByteBuffer ptBB = ByteBuffer.allocateDirect(colorRGBA.length * 4 * mNumOfColorPoint); // (# of coordinate values * 4 bytes per float)
            ptBB.order(ByteOrder.nativeOrder());
            this.mPtBuffer = ptBB.asFloatBuffer();
            Matrix.setIdentityM(mDefMatrix, 0);
        }
    }

    /**
     * Only copies and flags; the GL upload waits for the next draw. For example, 640x720 requests
     * 1,843,200 bytes (cols*rows*4) from FaceARLibJNI.getMatBytes into an array twice that size.
     */
    public void loadPixels(long addr_mat_src, int mat_src_cols, int mat_src_rows) {

        byte[] mat_src_bytes = new byte[mat_src_cols * mat_src_rows * 4 * 2];
        FaceARLibJNI.getMatBytes(addr_mat_src, 0, 0, mat_src_cols * mat_src_rows * 4, mat_src_bytes);
        mDataBuf_GL = ByteBuffer.wrap(mat_src_bytes);
        mBuf_GL_W = mat_src_cols;
        mBuf_GL_H = mat_src_rows;
        mShouldLoadTexture = true;
    }

    /**
     * The new name is stored in the slot before the old one is deleted, so the slot never refers
     * to a deleted texture. Deleting name 0 on the first load is silently ignored by GL.
     */
    private void loadGLTexture(GL10 gl, int slot) {
        lastTextureLoadTime = System.currentTimeMillis();

        GLES20.glGenTextures(1, textures_gen, 0);
        textures_del[0] = mTextureId[slot];
        mTextureId[slot] = textures_gen[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId[slot]);
        // Filtering
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp to edge for X and Y
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Make the texture from the pixel buffer
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mBuf_GL_W, mBuf_GL_H, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mDataBuf_GL);

        // Release the previous texture for this slot
        GLES20.glDeleteTextures(1, textures_del, 0);
    }

    private void drawBoard() {
        // Stores view*model for the MV uniform, then projection*view*model in a separate array,
        // since multiplyMM's result must not overlap its inputs.
        Matrix.multiplyMM(mMVMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(mDefMatPtHandle, 1, false, mDefMatrix, 0);

        // One-shot update: move two vertices to positions derived from the tracked points
        if (mShouldMoveVertices) {
            // Clearing the flag first limits the rewrite to a single frame.
            mShouldMoveVertices = false;
            // With 4 floats per point, indices 4 and 12 are the first component of points 1 and 3,
            // the same points whose positions change below.
            mPtBuffer.put(4, 1.0F);
            mPtBuffer.put(12, 1.0F);
            ((Buffer) mPtBuffer).position(0);
            // Uses the same axis swap as draw's translation; for example, pos15 = (0.3, 0.4) gives
            // m2 = (-0.4, 0.3, 1).
            m2[0] = -1.0F * pos15[1];
            m2[1] = pos15[0];
            m2[2] = 1.0F;

            mid[0] = -1.0F * pos16[1];
            mid[1] = pos16[0];
            mid[2] = 1.0F;

            // m1 extends the line from m2 through mid by 1.5 times its length; e.g. m2 x=0 and mid
            // x=1 give m1 x=2.5.
            m1[0] = mid[0] + 1.5F * (mid[0] - m2[0]);
            m1[1] = mid[1] + 1.5F * (mid[1] - m2[1]);
            m1[2] = 1.0F;

            // At 3 floats per vertex, floats 3-5 are vertex 1 and floats 9-11 are vertex 3.
            mVerticesBuffer.put(3, m1[0]);
            mVerticesBuffer.put(4, m1[1]);
            mVerticesBuffer.put(5, m1[2]);
            mVerticesBuffer.put(9, m2[0]);
            mVerticesBuffer.put(10, m2[1]);
            mVerticesBuffer.put(11, m2[2]);
            ((Buffer) mVerticesBuffer).position(0);
        }
        ((Buffer) this.mVerticesBuffer).position(0);
        // All four arrays are tightly packed (stride 0): positions use 3 floats, colours 4, points
        // 4 and texture coordinates 2.
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVerticesBuffer);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        ((Buffer) mColorBuffer).position(0);
        GLES20.glVertexAttribPointer(mColorHandle, 4, GLES20.GL_FLOAT, false, 0, mColorBuffer);
        GLES20.glEnableVertexAttribArray(mColorHandle);

        ((Buffer) mPtBuffer).position(0);
        GLES20.glVertexAttribPointer(mNoMatPtHandle, 4, GLES20.GL_FLOAT, false, 0, mPtBuffer);
        GLES20.glEnableVertexAttribArray(mNoMatPtHandle);
        ((Buffer) this.mTextureBuffer).position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        // Draws mNumOfIndices indices as triangles from the client-side index buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mNumOfIndices, GLES20.GL_UNSIGNED_SHORT, mIndicesBuffer); // GLES20.GL_UNSIGNED_SHORT is a short.
        GLES20.glFlush();
    }

    /**
     * Like setTextureCoordinates, except the caller's array is then rescaled in place by
     * init3DEnvCoord; mTextureBuffer keeps the unscaled values because put copied them first.
     */
    protected void setCurveTextureCoordinates(final float[] textureCoords) {
        ByteBuffer byteBufferTexture = ByteBuffer.allocateDirect(textureCoords.length * 4); // (# of coordinate values * 4 bytes per float)
        byteBufferTexture.order(ByteOrder.nativeOrder());
        this.mTextureBuffer = byteBufferTexture.asFloatBuffer();
        this.mTextureBuffer.put(textureCoords);
        ((Buffer) this.mTextureBuffer).position(0);

        init3DEnvCoord(textureCoords);

        this.mNumOfColorPoint = (textureCoords.length / 2);
    }

    /**
     * Maps each coordinate v to v*0.5 + 0.25, so 0 becomes 0.25, 1 becomes 0.75 and 0.5 stays 0.5,
     * writing over the caller's array.
     */
    private void init3DEnvCoord(float[] texCoord) {
        for (int i = 0; i < texCoord.length; i++) {
            texCoord[i] = texCoord[i] * 0.5F + 0.25F;
        }

        ByteBuffer byteBufferTexEnv0 = ByteBuffer.allocateDirect(texCoord.length * 4); // (# of coordinate values * 4 bytes per float)
        byteBufferTexEnv0.order(ByteOrder.nativeOrder());
        FloatBuffer texEnvBuffer0 = byteBufferTexEnv0.asFloatBuffer();
        texEnvBuffer0.put(texCoord);
        ((Buffer) texEnvBuffer0).position(0);

        ByteBuffer byteBufferTexEnv1 = ByteBuffer.allocateDirect(texCoord.length * 4); // (# of coordinate values * 4 bytes per float)
        byteBufferTexEnv1.order(ByteOrder.nativeOrder());
        FloatBuffer texEnvBuffer1 = byteBufferTexEnv1.asFloatBuffer();
        texEnvBuffer1.put(texCoord);
        ((Buffer) texEnvBuffer1).position(0);
    }
}
