/*
 * Checks ForeheadAdder.addForeheadUsingSquareBezier on a 66-point face given as x, y pairs: the
 * 132 input values come back unchanged, and 33 forehead points follow on quadratic Bezier curves
 * mirrored about the face's centre line x = 50.
 */
package com.beltelor.multifacetrackerlib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ForeheadAdderTest {
    private static void set(float[] shape, int point, float x, float y) {
        shape[2 * point] = x;
        shape[2 * point + 1] = y;
    }

    private static void assertPoint(float[] shape, int point, float x, float y) {
        assertEquals("x of " + point, x, shape[2 * point], 0.01f);
        assertEquals("y of " + point, y, shape[2 * point + 1], 0.01f);
    }

    @Test
    public void addsForeheadCurvesAboveAFaceSymmetricAboutX50() {
        float[] shape = new float[132];
        // Each value starts as n * 0.5, so no two are equal and a value copied from a wrong index
        // fails the unchanged-prefix check; the points set next are symmetric about x = 50.
        for (int n = 0; n < 132; n++) shape[n] = n * 0.5f;
        set(shape, 0, 0, 40);
        set(shape, 16, 100, 40);
        set(shape, 28, 50, 50);
        set(shape, 29, 50, 55);
        set(shape, 33, 50, 60);
        set(shape, 39, 40, 40);
        set(shape, 42, 60, 40);

        float[] result = ForeheadAdder.addForeheadUsingSquareBezier(shape);

        assertEquals(198, result.length);
        for (int n = 0; n < 132; n++) assertEquals(shape[n], result[n], 0f);
        // Centre: midpoint of 39 and 42, moved 1.8 times the 33-to-28 vector.
        assertPoint(result, 91, 50, 22);
        // Bezier (0,40) (0,27.5) (50,22) at t = 4/7, and its lower ends at t = 1/7 and 6/7.
        assertPoint(result, 88, 800 / 49f, 28);
        // At t = 1/7 the weights are 36/49, 12/49 and 1/49, so y = (36·40 + 12·27.5 + 22) / 49 =
        // 1792/49.
        assertPoint(result, 97, 50 / 49f, 1792 / 49f);
        assertPoint(result, 98, 4850 / 49f, 1792 / 49f);
        // The left curve 86..90 mirrors the right curve 96..92.
        for (int k = 0; k < 5; k++) {
            assertEquals(100, result[2 * (86 + k)] + result[2 * (96 - k)], 0.01f);
            assertEquals(result[2 * (86 + k) + 1], result[2 * (96 - k) + 1], 0.01f);
        }
    }
}
