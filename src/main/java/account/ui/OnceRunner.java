/*
 * Runs only the first task passed to runOnce; later calls do nothing while enabled stays false.
 */
package account.ui;

public class OnceRunner {
    public boolean enabled = true;

    public void runOnce(OnceTask task) {
        if (enabled) {
            task.execute();
            enabled = false;
        }
    }

    public interface OnceTask {
        void execute();
    }
}
