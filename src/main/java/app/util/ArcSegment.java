/*
 * Appends an arc from 180 with a 90 sweep at radius times depth, then a line to (radius times
 * depth, 0), since sin 90° is 1 and sin 0° is 0.
 */
package app.util;

public final class ArcSegment extends d6.u_2 {
    @Override
    public final void addSegment(float depth, float radius, PathBuilder path) {
        float newRadius = radius * depth;

        float curveStart = 180;
        float curveSweep = 90;

        path.arcTo(newRadius, curveStart, curveSweep);
        float x = (float) (Math.sin(Math.toRadians(curveSweep)) * radius * depth);
        float y = (float) (Math.sin(Math.toRadians(curveStart - curveStart)) * radius * depth);

        path.lineTo(x, y);
    }
}
