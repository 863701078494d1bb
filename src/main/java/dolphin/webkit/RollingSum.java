/*
 * Fixed five-slot ring of float samples, with running count, sum and next write index.
 */
package dolphin.webkit;

/**
 * Running sum over the last {@link #SIZE} samples.
 */
final class RollingSum {
    static final int SIZE = 5;

    float[] samples = new float[SIZE];
    int count = 0;
    float sum = 0;
    int index = 0;

    RollingSum(final ZoomController zoomController) {
    }
}
