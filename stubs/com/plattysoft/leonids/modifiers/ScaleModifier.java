package com.plattysoft.leonids.modifiers;

/**
 * Part of the Leonids stand-in (see ParticleSystem): a particle's scale runs from initialValue at
 * startMillis to finalValue at endMillis of its life, and holds outside that span.
 */
public class ScaleModifier {
    private final float initialValue, finalValue;
    private final long startMillis, endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public float scaleAt(long millis) {
        if (millis <= startMillis) {
            return initialValue;
        }
        if (millis >= endMillis) {
            return finalValue;
        }
        return initialValue + (finalValue - initialValue) * (millis - startMillis) / (endMillis - startMillis);
    }
}
