package multiplex;

/** What MultiplexHelper asks of the push service it runs in. */
public interface MultiplexCallback {
    /** This instance serves push: register its receivers. */
    void onRegisterReceivers();

    /** Another instance serves push: stop this one. */
    void onStopRequested();
}
