/*
 * Accumulates SQL text in a StringBuilder through chainable append methods that return the
 * subclass type via self(), so subclasses keep their own type in call chains. Static helpers join
 * tokens and add or strip backtick quoting on identifiers. getQuery and toString both return the
 * text built so far.
 */
package app.db;

import java.util.List;
import java.util.regex.Pattern;

public class QueryBuilder<QueryClass extends QueryBuilder> implements SqlProvider {
    /**
     * find() matches any backticked span anywhere in the text, so "a.`b`" also counts as quoted.
     */
    public static final Pattern QUOTED_PATTERN = Pattern.compile("`.*`");
    public StringBuilder builder;

    public QueryBuilder() {
        this.builder = new StringBuilder();
    }

    public QueryBuilder(Object object) {
        this.builder = new StringBuilder();
        append(object);
    }

    /**
     * Tokens are appended with their toString form and the delimiter only between them; an empty
     * iterable gives "".
     */
    public static String join(CharSequence delimiter, Iterable tokens) {
        StringBuilder sb = new StringBuilder();
        boolean firstTime = true;
        for (Object token : tokens) {
            if (firstTime) {
                firstTime = false;
            } else {
                sb.append(delimiter);
            }
            sb.append(token);
        }
        return sb.toString();
    }

    public static boolean isQuoted(String text) {
        return QUOTED_PATTERN.matcher(text).find();
    }

    public static String quote(String text) {
        // Each dot splits a part, so "t.col" becomes "`t`.`col`".
        return '`' + text.replace(".", "`.`") + '`';
    }

    public static String quoteIdentifierIfNeeded(String identifier) {
        // Null is returned unchanged, and text already containing a backticked span is not quoted
        // again.
        return (identifier == null || isQuoted(identifier)) ? identifier : quote(identifier);
    }

    public static String removeQuotes(String text) {
        // When the text counts as quoted, every backtick is removed, not only the outer pair.
        return (text == null || !isQuoted(text)) ? text : text.replace("`", "");
    }

    @Override
    public String getQuery() {
        return this.builder.toString();
    }

    public QueryClass append(Object object) {
        this.builder.append(object);
        return self();
    }

    public QueryClass appendList(List<?> list) {
        return append(join(", ", list));
    }

    public QueryClass appendSpace() {
        return append(" ");
    }

    public QueryClass appendWord(Object object) {
        // Wraps the value in single spaces, so appendWord("AS") adds " AS ".
        return (QueryClass) appendSpace().append(object).appendSpace();
    }

    public QueryClass appendAs(String object, String alias) {
        // A null or empty alias appends nothing at all, not even the object.
        if (alias != null && alias.length() > 0) {
            if (object != null) {
                append(object);
            }
            appendWord(alias);
        }
        return self();
    }

    public QueryClass self() {
        return (QueryClass) this;
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
