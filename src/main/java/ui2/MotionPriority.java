package ui2;

/**
 * The avatar's fixed values: motion priorities, the view's scale limits and its logical edges.
 */
public class MotionPriority {

    /** Priority of a motion; a higher one replaces a running lower one. */
    public enum MotionPriorityLevel {
        NONE(0),
        IDLE(1),
        NORMAL(2),
        FORCE(3);

        private final int priority;

        MotionPriorityLevel(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    /** Scale of the view: the start value and the zoom limits. */
    public enum ScaleLimit {
        DEFAULT(1.0f),
        MAX(2.0f),
        MIN(0.8f);

        private final float value;

        ScaleLimit(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /** The view's vertical extent in logical units: LEFT is the lower edge, RIGHT the upper. */
    public enum ScreenEdge {
        LEFT(-1.0f),
        RIGHT(1.0f);

        private final float value;

        ScreenEdge(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }

    /** How far the view may be moved, in logical units. */
    public enum ScreenBounds {
        LEFT(-2.0f),
        RIGHT(2.0f),
        BOTTOM(-2.0f),
        TOP(2.0f);

        private final float value;

        ScreenBounds(float value) {
            this.value = value;
        }

        public float getValue() {
            return value;
        }
    }
}
