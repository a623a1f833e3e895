package push.dispatcher;

/** Where a server config came from: the dispatcher address it was read from. */
public class ConfigLoadResult {
    private final String source;

    public ConfigLoadResult(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
