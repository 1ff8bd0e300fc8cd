package brinofen.videobackgroundchanger.MyTouch;

import android.graphics.PointF;

public class Vector2D extends PointF {
    // Angle in degrees from the first vector to the second; both are normalized in place.
    public static float angleBetween(Vector2D first, Vector2D second) {
        first.normalize();
        second.normalize();
        // 57.2957... is 180/π. Each atan2 lies in (-180°, 180°], so the result spans (-360°, 360°)
        // without wrapping: first at 170° and second at -170° gives -340, not 20.
        return (float) (57.29577951308232d * (Math.atan2( second.y, second.x ) - Math.atan2( first.y, first.x )));
    }

    public void normalize() {
        float mag = (float) Math.sqrt( (this.x * this.x) + (this.y * this.y) );
        this.x /= mag;
        this.y /= mag;
    }
}
