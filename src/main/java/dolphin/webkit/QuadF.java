/*
 * Holds a quadrilateral as four corner points that can be shifted together and tested for
 * containing a point by splitting it along the p1-p3 diagonal into two triangles.
 */
package dolphin.webkit;

import android.graphics.PointF;

import dolphin.webkit.annotation.CalledByJNI;
import com.calvinix.swfplayer.annotation.KeepAll;

@KeepAll
@CalledByJNI
class QuadF {
    public PointF p1 = new PointF();
    public PointF p2 = new PointF();
    public PointF p3 = new PointF();
    public PointF p4 = new PointF();

    public void offset(float dx, float dy) {
        p1.offset(dx, dy);
        p2.offset(dx, dy);
        p3.offset(dx, dy);
        p4.offset(dx, dy);
    }

    /**
     * Correct for quads whose p1-p3 diagonal lies inside them, as in any convex quad; points on an
     * edge count as inside.
     */
    public boolean containsPoint(float x, float y) {
        return isPointInTriangle(x, y, p1, p2, p3) || isPointInTriangle(x, y, p1, p3, p4);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("QuadF(");
        sb.append(p1.x).append(",").append(p1.y);
        sb.append(" - ");
        sb.append(p2.x).append(",").append(p2.y);
        sb.append(" - ");
        sb.append(p3.x).append(",").append(p3.y);
        sb.append(" - ");
        sb.append(p4.x).append(",").append(p4.y);
        sb.append(")");
        return sb.toString();
    }

    /**
     * Barycentric test: u and v weight t1 and t2 relative to t3, and the point is inside when both
     * and 1-u-v are non-negative. E.g. t1=(1,0), t2=(0,1), t3=(0,0) and point (0.25,0.25) give
     * denom 1, u=0.25, v=0.25 and 0.5 left, so true. Collinear corners make denom 0, so u or v
     * become infinite or NaN and one test always fails.
     */
    private static boolean isPointInTriangle(float x, float y, PointF t1, PointF t2, PointF t3) {
        float v0x = t1.x - t3.x;
        float v0y = t1.y - t3.y;
        float v1x = t2.x - t3.x;
        float v1y = t2.y - t3.y;
        float v2x = x - t3.x;
        float v2y = y - t3.y;
        float denom = (v1y * v0x) - (v1x * v0y);
        float u = ((v1y * v2x) - (v1x * v2y)) / denom;
        float v = ((v0x * v2y) - (v0y * v2x)) / denom;
        return u >= 0.0f && v >= 0.0f && (1.0f - u) - v >= 0.0f;
    }
}
