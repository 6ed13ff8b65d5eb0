package com.zalnodex.facearlib.gl;

import com.beltelor.gl.Mesh;

/**
 * A textured quad centred on its position. Its sides keep the width:height ratio given to
 * setVerticesWHScale, the longer side spanning 2 units, times the tracking scale.
 */
public class SimplePlane extends Mesh {

    public SimplePlane(float width, float height) {
        // Vertices run bottom-left, bottom-right, top-left, top-right; image row 0 is at t = 0.
        setTextureCoordinates(new float[] {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f});
        setVerticesWHScale(width, height);
        setIndices(new short[] {0, 1, 2, 1, 3, 2});
    }

    public void setVerticesWHScale(float width, float height) {
        float longer = Math.max(width, height);
        mOrgScaleParam_W = width / longer;
        mOrgScaleParam_H = height / longer;
        updateVertices();
    }

    public void setUlsTrackScale(float scale) {
        mTrackScale = scale;
        updateVertices();
    }

    private void updateVertices() {
        float w = mOrgScaleParam_W * mTrackScale;
        float h = mOrgScaleParam_H * mTrackScale;
        setVertices(new float[] {
                -w, -h, 0.0f,
                w, -h, 0.0f,
                -w, h, 0.0f,
                w, h, 0.0f});
    }
}
