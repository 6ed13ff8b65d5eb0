/*
 * Builds a 99-point shape from a 66-point one, with points stored as interleaved x,y floats. Point
 * 91 is placed at the midpoint of points 39 and 42, pushed 1.8 times along the vector from point
 * 33 to 28. Two eight-sample quadratic Bézier curves then join point 0 and point 16 to it, with
 * middle control points offset 2.5 times along the vector from 33 to 29. Scratch arrays are static
 * fields shared by every call.
 */
package com.beltelor.multifacetrackerlib;

public class ForeheadAdder {
 private static float[][] cp = new float[4][2];
 private static float q0x, q0y, q1x, q1y;
 private static float[][] curve = { new float[2], new float[2], new float[2],
   new float[2], new float[2], new float[2], new float[2],
   new float[2] };
 private static float[] tempResult = new float[2];
 private static float[] vectorMid1 = new float[2];
 private static float[] vectorMid2 = new float[2];

 /**
  * De Casteljau evaluation: tt=0.5 gives 0.25*cp0+0.5*cp1+0.25*cp2, written into the shared
  * tempResult.
  */
 private static float[] pointOnSquareBezier(float[][] cp, float tt) {
  q0x = cp[0][0] + (cp[1][0] - cp[0][0]) * tt;
  q0y = cp[0][1] + (cp[1][1] - cp[0][1]) * tt;
  q1x = cp[1][0] + (cp[2][0] - cp[1][0]) * tt;
  q1y = cp[1][1] + (cp[2][1] - cp[1][1]) * tt;
  tempResult[0] = q0x + (q1x - q0x) * tt;
  tempResult[1] = q0y + (q1y - q0y) * tt;
  return tempResult;

 }

 private static void computeSquareBezier(float[][] cp, int num,
   float[][] curve) {
  // Samples include both endpoints: num=8 gives dt=1/7, so i=7 lands on cp[2]; num must exceed 1.
  final float dt = 1.0f / (num - 1);
  for (int i = 0; i < num; i++) {
   pointOnSquareBezier(cp, i * dt);
   curve[i][0] = tempResult[0];
   curve[i][1] = tempResult[1];
  }
 }

 static public float[] addForeheadUsingSquareBezier(float[] shape) {
  // Points 86–98 are filled below; points 66–85 keep the default 0.
  float[] nuShape = new float[198];
  // copy over 66 initial points of the shape to nuShape
  for (int n = 0; n < 132; n++) nuShape[n] = shape[n];

  // forehead center
  vectorMid1[0] = shape[28 * 2 + 0] - shape[33 * 2 + 0];
  vectorMid1[1] = shape[28 * 2 + 1] - shape[33 * 2 + 1];
  vectorMid2[0] = shape[29 * 2 + 0] - shape[33 * 2 + 0];
  vectorMid2[1] = shape[29 * 2 + 1] - shape[33 * 2 + 1];
  nuShape[91 * 2 + 0] = (shape[39 * 2 + 0] + shape[42 * 2 + 0])
    / 2.0f + vectorMid1[0] * 1.8f;
  nuShape[91 * 2 + 1] = (shape[39 * 2 + 1] + shape[42 * 2 + 1])
    / 2.0f + vectorMid1[1] * 1.8f;

  // right side bezier
  // upper part
  cp[0][0] = shape[0 * 2 + 0];
  cp[0][1] = shape[0 * 2 + 1];
  cp[1][0] = shape[0 * 2 + 0] + vectorMid2[0] * 2.5f;
  cp[1][1] = shape[0 * 2 + 1] + vectorMid2[1] * 2.5f;
  cp[2][0] = nuShape[91 * 2 + 0];
  cp[2][1] = nuShape[91 * 2 + 1];
  computeSquareBezier(cp, 8, curve);
  // Samples 2–6 become points 86–90; sample 0 equals point 0 and sample 7 equals point 91.
  for (int p = 2; p < 7; p++) {
   nuShape[(84 + p) * 2 + 0] = curve[p][0];
   nuShape[(84 + p) * 2 + 1] = curve[p][1];
  }
  // curve[7] and cp[2] the same

  // right side bezier
  // lower part
  nuShape[97 * 2 + 0] = curve[1][0];
  nuShape[97 * 2 + 1] = curve[1][1];
  // Point 97 must take upper sample 1 before the next computeSquareBezier overwrites curve.
  cp[0][0] = nuShape[91 * 2 + 0];
  cp[0][1] = nuShape[91 * 2 + 1];
  cp[1][0] = shape[16 * 2 + 0] + vectorMid2[0] * 2.5f;
  cp[1][1] = shape[16 * 2 + 1] + vectorMid2[1] * 2.5f;
  cp[2][0] = shape[16 * 2 + 0];
  cp[2][1] = shape[16 * 2 + 1];
  computeSquareBezier(cp, 8, curve);
  // Samples 1–5 become points 92–96 and sample 6 becomes point 98.
  for (int p = 1; p < 6; p++) {
   nuShape[(91 + p) * 2 + 0] = curve[p][0];
   nuShape[(91 + p) * 2 + 1] = curve[p][1];
  }
  nuShape[98 * 2 + 0] = curve[6][0];
  nuShape[98 * 2 + 1] = curve[6][1];

  return nuShape;
 }

}
