/*
 * Builds a closed path through points + 1 vertices and leaves how each edge is drawn to subclasses
 * through addSegment. Vertices are spaced 2π/points apart on a circle of half the configured
 * radius, then rotated about the center by the configured rotation in degrees.
 */
package shape;

import android.graphics.Path;

public abstract class PathBuilder implements PathProvider {
    /**
     * Reused across calls: buildPath resets and returns this same object, so a path returned
     * earlier changes on the next call.
     */
    public Path path = new Path();
    public StarConfig config;

    @Override
    public Path buildPath(StarConfig starConfig) {
        int pos = 0;

        double radpos = Math.toRadians(starConfig.getRotation());
        float lastX = 0f, lastY = 0f;
        config = starConfig;
        path.reset();
        // Example: center (100,100), radius 40, points 4, rotation 90. pos 0 gives (120,100),
        // rotated to about (100,120); pos 4 lands back on the start, and close() ends there.
        // points must be positive, because with 0 the division 0.0/0 yields NaN coordinates.
        do {
            double angle = (2 * Math.PI * pos);
            float x = starConfig.getCenterX() + starConfig.getRadius() / 2
                    * (float) (Math.cos(angle / starConfig.getPoints()));
            float y = starConfig.getCenterY() + starConfig.getRadius() / 2
                    * (float) (Math.sin(angle / starConfig.getPoints()));
            //旋转角度公式计算 newx=x*cos(rotationangle)-y*sin(angle);newy=x*sin(rotationangle)+y*cos(angle);转换中心点坐标
            float x2 = (float) (Math.cos(radpos) * (x - starConfig.getCenterX()) - Math.sin(radpos) * (y - starConfig.getCenterY()) + starConfig.getCenterX());
            float y2 = (float) (Math.sin(radpos) * (x - starConfig.getCenterX()) + Math.cos(radpos) * (y - starConfig.getCenterY()) + starConfig.getCenterY());
            if (pos == 0) {
                path.moveTo(x2, y2);
            } else {
                addSegment(lastX, lastY, x2, y2);
            }
            lastX = x2;
            lastY = y2;
            pos++;
        } while (pos <= starConfig.getPoints()); //使用一笔画完画星星
        path.close();
        return path;
    }

    /**
     * Receives the previous and current vertex and must add the edge to getPath(), whose current
     * point is already at the from vertex.
     */
    public abstract void addSegment(float fromX, float fromY, float toX, float toY);

    public Path getPath() {
        return path;
    }


}
