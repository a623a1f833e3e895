package app.service;

/**
 * Receives the outcome of a client's connection to the service.
 */
public interface ConnectionCallback {
    /**
     * The client has successfully connected to the service
     */
    void onConnected();

    /**
     * The client has successfully disconnected from the service
     */
    void onDisconnected();

    /**
     * There was an error connecting the client to the service.
     * @param errorCode error code
     */
    void onError(int errorCode);
}
