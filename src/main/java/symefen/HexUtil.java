/*
 * Converts a hex string into bytes, two characters per byte; null gives null, and an odd trailing
 * character is ignored.
 */
package symefen;

public class HexUtil {
    public static byte[] hexToBytes(String input) {
        if (input == null) {
            return null;
        } else {
            char[] chars = input.toCharArray();
            byte[] output = new byte[(chars.length / 2)];
            for (int i = 0; i < output.length; i++) {
                // Example: "ff" gives 255, which becomes -1 so it fits in a signed byte.
                int value = (Character.digit(chars[i * 2], 16) << 4) | Character.digit(chars[(i * 2) + 1], 16);
                if (value > 127) {
                    value -= 256;
                }
                output[i] = (byte) value;
            }
            return output;
        }
    }
}
