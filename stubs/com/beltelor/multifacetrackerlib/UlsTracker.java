package com.beltelor.multifacetrackerlib;

/**
 * Stand-in for the tracker SDK's single-face tracker. It only appears as a parameter type of
 * DetectionBasedTracker.InitTrackModel; no member of it is called.
 */
public class UlsTracker {
}
