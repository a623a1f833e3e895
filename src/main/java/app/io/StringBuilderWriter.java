package app.io;

import java.io.Serializable;
import java.io.Writer;

/**
 * {@link Writer} implementation that outputs to a {@link StringBuilder}.
 *
 */
public class StringBuilderWriter extends Writer
        implements Serializable
{

    /**
     * The builder to use.
     */
    public final StringBuilder buffer;

    /**
     * Create a new {@link StringBuilder} instance.
     */
    public StringBuilderWriter()
    {
        this.buffer = new StringBuilder();
    }


    @Override
    public void close()
    {
        // ignore
    }


    /**
     * @see Writer#flush()
     */
    @Override
    public void flush()
    {
        // ignore
    }


    /**
     * @see Writer#write(java.lang.String)
     */
    @Override
    public void write(String str)
    {
        if (str != null) {
            buffer.append(str);
        }
    }


    /**
     * @see Writer#write(char[], int, int)
     */
    @Override
    public void write(char[] cbuf, int off, int len)
    {
        if (cbuf != null)
        {
            buffer.append(cbuf, off, len);
        }
    }


    /**
     * @see Writer#append(char)
     */
    @Override
    public Writer append(char value)
    {
        buffer.append(value);
        return this;
    }


    /**
     * @see Writer#append(java.lang.CharSequence)
     */
    @Override
    public Writer append(CharSequence value)
    {
        buffer.append(value);
        return this;
    }


    /**
     * @see Writer#append(java.lang.CharSequence, int, int)
     */
    @Override
    public Writer append(CharSequence value, int start, int end)
    {
        buffer.append(value, start, end);
        return this;
    }


    /**
     * Return the written content.
     *
     * @return The content of the underlying builder
     */
    @Override
    public String toString()
    {
        return buffer.toString();
    }

    private static final long serialVersionUID = -146927496096066153L;

}
