/*
 * Builds two encoded PushMessage byte arrays and feeds them to PushMessageParser across two reads.
 * The test checks that a whole message is returned once and that a partly read one is held until
 * its rest arrives.
 */
package push.parser;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import push.message.PushMessage;

/** The push connection reads bytes as they come: a message split across reads is delivered once. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageParserTest {

    private static byte[] message(String ack) throws Exception {
        PushMessage message = new PushMessage((short) 5, (short) 3);
        message.setProperty("ack", ack);
        return message.toByteBuffer().array();
    }

    @Test
    public void eachMessageComesOutOnceWhenTheNextIsSplitAcrossReads() throws Exception {
        PushMessageParser parser = new PushMessageParser();
        parser.reset();
        byte[] first = message("1"), second = message("2");
        // The first read holds all of message 1 plus only the first 3 bytes of message 2; the
        // buffer's capacity is passed as the byte count.
        ByteBuffer read = ByteBuffer.allocate(first.length + 3).put(first).put(second, 0, 3);
        List<PushMessage> got = parser.parse(read, read.capacity());
        assertEquals(1, got.size());
        assertEquals("1", got.get(0).getProperty("ack"));

        // The second read carries message 2 from byte 3 on; the parser must join it to the 3 bytes
        // kept from the first read.
        got = parser.parse(ByteBuffer.wrap(Arrays.copyOfRange(second, 3, second.length)), second.length - 3);
        assertEquals(1, got.size());
        assertEquals("2", got.get(0).getProperty("ack"));
    }
}
