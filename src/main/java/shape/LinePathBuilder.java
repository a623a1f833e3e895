/*
 * Draws each polygon edge as a straight line to the next vertex.
 */
package shape;

public class LinePathBuilder extends PathBuilder {

    @Override
    public void addSegment(float fromX, float fromY, float toX, float toY) {
        getPath().lineTo(toX, toY);
    }
}
