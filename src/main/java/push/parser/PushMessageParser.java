/*
 * Decodes push frames from a byte stream that arrives in arbitrary chunks. Each read is appended
 * to one static 1 MiB buffer, and parseMessages then walks the buffer from position 0. Complete
 * frames are returned, and leftover bytes are moved to the front so the next read extends them. An
 * incomplete frame stops parsing with its bytes kept, and the frame is parsed again from its start
 * once more data arrives. A bad header or any exception empties the buffer.
 */
package push.parser;

import com.qihoo.pushsdk.utils.AppContext;
import com.qihoo.pushsdk.utils.LogUtils;
import com.qihoo.qdas.QDasManager;

import push.connection.MessageParser;
import push.message.DataBlock;
import push.message.PushMessage;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PushMessageParser implements MessageParser<PushMessage> {

    public static final String tag = "a";

    // Shared accumulation buffer for bytes received across reads
    public static ByteBuffer buffer = ByteBuffer.allocate((1 * 1024 * 1024));

    static {
        // Limit 0 marks the buffer as empty, so the first append writes from index 0.
        buffer.limit(0);
    }


    @Override
    public List<PushMessage> parse(ByteBuffer buffer, int bytesRead) {
        // bb is the shared static buffer, not the argument. Its position is 0 and its limit is the
        // end of all unparsed bytes.
        ByteBuffer bb = appendToBuffer(buffer, bytesRead);
        return parseMessages(bb);
    }


    /**
     * Layout: version (short), opCode (short), property length (short),
     * newline separated "key:value" properties, then an int-sized section of data blocks.
     */
    public final List<PushMessage> parseMessages(ByteBuffer buffer) {
        List<PushMessage> ret = new ArrayList<PushMessage>();

        try {
            short version = 0x5;
            short opCode = 0x00;
            short propertyLength = 0;
            PushMessage message = null;
            int depth = 0;
            ByteBuffer buf = buffer;

            while (buf.hasRemaining()) {

                depth = buf.position();

                // The cases fall through in order: the header at 0, the property length at 4, the
                // properties at 6 and the data blocks after them. Entered at position 0, as append
                // and compact leave it, one iteration reads a whole frame.
                switch (depth) {

                    case 0: {

                        // Fewer than 4 bytes is a partial header, so the method returns and the
                        // bytes stay buffered for the next read.
                        if ((buf.remaining()) < 4) {
                            return ret;
                        }

                        version = buf.getShort();
                        LogUtils.v(tag, "version:" + version);
                        opCode = buf.getShort();
                        LogUtils.v(tag, "opCode:" + opCode);

                        message = new PushMessage(version, opCode);

                        LogUtils.v(tag, String.format(Locale.ENGLISH, "new message version:%d,opCode:%d", version, opCode));

                        // Rejects opcodes outside 0 to 20 and any version other than 5. The
                        // exception lands in the outer catch, and the messages already collected
                        // are still returned.
                        if (opCode < 0 || opCode > 20 || version != 0x5) {
                            reset();
                            throw new IllegalArgumentException(String.format(Locale.ENGLISH, "opCode:%d is incorrect", opCode));
                        } else if (opCode == 0x01) {
                            message.setProperty("op", String.valueOf(opCode));
                            ret.add(message);
                            if (buf.hasRemaining()) {
                                // Moving the rest to the front puts the next message at position
                                // 0, which the position-keyed switch relies on.
                                buf = compact(buf);
                            } else {
                                reset();
                            }
                            continue;
                        }
                    }


                    case 4: {


                        if ((buf.remaining()) < 2) {
                            return ret;
                        }

                        propertyLength = buf.getShort();
                    }

                    case 6: {

                        if (message == null) {
                            message = new PushMessage(version, opCode);
                        }

                        message.setProperty("op", String.valueOf(opCode));

                        // A zero or negative length, or a property block not yet fully received,
                        // stops parsing and leaves the bytes buffered.
                        if (propertyLength <= 0 || (buf.remaining()) < propertyLength) {
                            return ret;
                        }

                        byte[] pp = new byte[propertyLength];
                        buf.get(pp);

                        // Decoded with the platform default charset. The re-encoded pair below is
                        // used only for logging, while parsing splits kvs[k] itself.
                        String propContent = new String(pp, 0, propertyLength, Charset.defaultCharset());
                        LogUtils.v(tag, "propContent : " + propContent);

                        String[] kvs = propContent.split("\n");

                        for (int k = 0; k < kvs.length; k++) {
                            String pair = null;
                            try {
                                pair = new String(kvs[k].getBytes(), "UTF-8");

                            } catch (Exception e) {

                                pair = new String(kvs[k].getBytes());
                                QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
                            }


                            LogUtils.v(tag, String.format("push message property:%s", pair));

                            // Keys starting with addr keep a colon in the value, so "addr:a:1" is
                            // stored as addr = "a:1", and other part counts are dropped. Other
                            // keys need two parts, or one part for an empty value ("k" gives k =
                            // ""). Entries with more parts are dropped.
                            String[] kv = kvs[k].split(":");
                            if (kv[0].startsWith("addr")) {
                                if (kv.length == 3) {
                                    message.setProperty(kv[0], kv[1] + ":" + kv[2]);
                                }
                            } else {
                                if (kv.length == 2) {
                                    message.setProperty(kv[0], kv[1]);
                                } else if (kv.length == 1) {
                                    message.setProperty(kv[0], "");
                                }
                            }
                        }
                        LogUtils.d(tag, "message parser : " + message.toString());

                        // These messages carry no data block section
                        if (opCode == 0x06 || opCode == 0x7 || opCode == 0x09 || opCode == 0x04
                                || opCode == 0x10 || opCode == 0x11) {
                            ret.add(message);
                            if (buf.hasRemaining()) {
                                buf = compact(buf);
                            } else {
                                reset();
                            }
                            continue;
                        }

                        if ((buf.remaining()) < 4) {
                            return ret;
                        }
                    }


                    default: {

                        if (buf.position() < 6) {
                            return ret;
                        }

                        if ((buf.remaining()) < 4) {
                            return ret;
                        }

                        LogUtils.d(tag, String.format(Locale.ENGLISH, "property length:%d,position:%d,length:%d", propertyLength, buf.position(), buf.limit()));

                        int propValueLength = buf.getInt();
                        // An empty data section ends the switch, and the message is then added by
                        // the code after it.
                        if (propValueLength == 0) {
                            break;
                        }

                        // The whole data section must be buffered before any block is read.
                        // Otherwise parsing waits for more bytes.
                        if (propValueLength <= 0 || (buf.remaining()) < propValueLength) {
                            return ret;
                        }

                        // Each block: id (long), data type (int), value length (int), value bytes
                        int length = 0;
                        // Each block header is 16 bytes (8 for the id, 4 for the type, 4 for the
                        // length) and counts toward propValueLength. Example: a section of 20
                        // holding one 4-byte value reads 16 + 4 = 20, which ends the loop.
                        while (buf.remaining() > 16 && length < propValueLength) {
                            long id = buf.getLong();
                            int dataType = buf.getInt();
                            int valueLength = buf.getInt();

                            length += 16;
                            // A nonpositive or not-yet-received value length stops block reading,
                            // with the block header already consumed.
                            if (buf.remaining() < valueLength || valueLength <= 0) {
                                break;
                            }

                            byte[] vp = new byte[valueLength];
                            buf.get(vp);
                            length += valueLength;

                            DataBlock dataBlock = new DataBlock(id, dataType, vp);
                            message.addDataBlock(dataBlock);

                        }

                    }
                }

                // Leftover bytes belong to the next message, so move them to the front of the
                // shared buffer to start it at position 0.
                if (buf.hasRemaining()) {
                    // The remainder is compacted before the message is added, so the next
                    // iteration starts the following frame at position 0.
                    buf = compact(buf);
                    ret.add(message);
                    continue;
                } else {
                    if (message != null) {
                        reset();
                        ret.add(message);
                    }
                    break;
                }
            }

        } catch (Exception e) {

            reset();

            QDasManager.onError(AppContext.getContext(), e, "error_qihoo");
        }

        return ret;
    }


    // Moves the bytes left in buf to the front of the shared buffer, so the next read does not
    // parse the messages already returned again.
    private static ByteBuffer compact(ByteBuffer buf) {
        // Maps buf's position onto the shared buffer's backing array. compact copies the remaining
        // bytes to index 0, and flip sets the limit to their count. Example: position 4 and limit
        // 10 become position 0 and limit 6.
        PushMessageParser.buffer.position(buf.arrayOffset() + buf.position());
        PushMessageParser.buffer.compact();
        PushMessageParser.buffer.flip();
        return PushMessageParser.buffer;
    }

    public final synchronized ByteBuffer appendToBuffer(ByteBuffer bb, int bytesRead) {

        int begin = 0;
        // Appends after the bytes still buffered by growing the limit by bytesRead. The sum must
        // stay within the 1 MiB capacity, or limit throws IllegalArgumentException.
        buffer.position(buffer.limit());
        buffer.limit(buffer.limit() + bytesRead);
        // Copies from index 0 of bb's backing array, so bb must expose an array that holds the new
        // bytes at its start.
        buffer.put(bb.array(), begin, bytesRead);
        buffer.position(0);

        byte[] b = buffer.array();
        LogUtils.v(tag, "!===start==append======================!");
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int I = 0; I < buffer.limit(); I++) {
            sb.append((int) b[I] + ",");
        }
        LogUtils.v(tag, sb.append("]").toString());
        LogUtils.v(tag, "!===end==append======================!");
        return buffer;
    }


    @Override
    public synchronized void reset() {
        buffer.position(0);
        buffer.limit(0);
    }

}
