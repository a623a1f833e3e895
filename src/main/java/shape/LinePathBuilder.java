package shape;

public class LinePathBuilder extends PathBuilder {

    @Override
    public void lineTo2(float x, float y, float x1, float y1) {
        getPath().lineTo(x1, y1);
    }
}
