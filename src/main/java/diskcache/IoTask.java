/*
 * Declares one unit of disk work that may throw IOException.
 */
package diskcache;

import java.io.IOException;

public interface IoTask {
   void execute() throws IOException;
}
