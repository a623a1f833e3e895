package push.message;

/** One data block of a push message: an id, a data type and the payload bytes. */
public class DataBlock {
    private final long id;
    private final int dataType;
    private final byte[] payload;

    public DataBlock(long id, int dataType, byte[] payload) {
        this.id = id;
        this.dataType = dataType;
        this.payload = payload;
    }

    public long getId() {
        return id;
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getPayload() {
        return payload;
    }
}
