/*
 * Holds a message's header, properties and data blocks, and writes them big-endian with
 * DataOutputStream. The version and opCode go first as shorts. Except for opCode 0x01, the
 * properties follow as one length-prefixed UTF-8 text, and for opCodes outside a fixed list a
 * length-prefixed block section comes last.
 */
package push.message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One message of the push connection: version, opCode, "key:value" properties and data blocks. Its
 * wire form is the one PushMessageParser reads.
 */
public class PushMessage {
    private final short version;
    private final short opCode;
    /**
     * Insertion order is kept, so properties are written in the order first set; setting a key
     * again replaces its value in place.
     */
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<DataBlock> dataBlocks = new ArrayList<>();

    public PushMessage(short version, short opCode) {
        this.version = version;
        this.opCode = opCode;
    }

    public short getOpCode() {
        return opCode;
    }

    public int getType() {
        return opCode;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public String getString(String key) {
        return properties.get(key);
    }

    public void addDataBlock(DataBlock block) {
        dataBlocks.add(block);
    }

    /**
     * Returns the live list, so a caller's changes to it are what toByteBuffer writes.
     */
    public List<DataBlock> getMessages() {
        return dataBlocks;
    }

    /** Pong has a header only; acks carry properties only; the others add a data block section. */
    public ByteBuffer toByteBuffer() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(version);
        out.writeShort(opCode);
        if (opCode != 0x01) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : properties.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                // A null value is written as empty text, giving "key:".
                sb.append(e.getKey()).append(':').append(e.getValue() == null ? "" : e.getValue());
            }
            byte[] props = sb.toString().getBytes(StandardCharsets.UTF_8);
            // The length counts UTF-8 bytes, not characters: the properties {"a":"b"} become
            // "a:b", three bytes, and with opCode 0x04 the whole message is 2+2+2+3 = 9 bytes.
            out.writeShort(props.length);
            out.write(props);
            if (!(opCode == 0x06 || opCode == 0x07 || opCode == 0x09 || opCode == 0x04
                    || opCode == 0x10 || opCode == 0x11)) {
                // Blocks go to their own buffer first because the section's total size is written
                // ahead of them. Each block takes 16 header bytes plus its payload, so one 3-byte
                // block makes a section length of 19.
                ByteArrayOutputStream blocks = new ByteArrayOutputStream();
                DataOutputStream bout = new DataOutputStream(blocks);
                for (DataBlock block : dataBlocks) {
                    bout.writeLong(block.getId());
                    bout.writeInt(block.getDataType());
                    bout.writeInt(block.getPayload().length);
                    bout.write(block.getPayload());
                }
                out.writeInt(blocks.size());
                out.write(blocks.toByteArray());
            }
        }
        out.flush();
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    @Override
    public String toString() {
        return "PushMessage{version=" + version + ", opCode=" + opCode + ", properties=" + properties
                + ", blocks=" + dataBlocks.size() + "}";
    }
}
