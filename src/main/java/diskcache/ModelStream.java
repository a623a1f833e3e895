package diskcache;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The input stream of a model file being cached. */
public class ModelStream extends FilterInputStream {
    public ModelStream(InputStream in) {
        super(in);
    }
}
