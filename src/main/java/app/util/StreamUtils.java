/*
 * Closes an input stream when it is not null, swallowing any IOException that close throws.
 */
package app.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
	
	public static void closeQuietly(InputStream is){
		if(is != null){
			
			try {
				is.close();
			} catch (IOException e) {
				new StringBuilder().append("close exception:").append(e);
			}
			
		}
	}

}
