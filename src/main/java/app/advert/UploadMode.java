package app.advert;

/**
 * the way to upload device information.
 */
public enum UploadMode {
    /**
     * code is sent as "type" in activation uploads. label is the suffix of stored preference keys,
     * so renaming a label orphans saved values.
     */
    Initiative(1, "Initiative"),
    Online(2, "Online"),
    // Manual is used for uploading post-back events.
    Manual(3,"Manual");


    public final String label;
    public final int code;

    UploadMode(int code, String label) {
        this.label = label;
        this.code = code;
    }


    @Override
    public final String toString() {
        return label;
    }
}
