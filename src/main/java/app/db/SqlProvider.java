/*
 * Contract for objects that can render themselves as an SQL query string.
 */
package app.db;

public interface SqlProvider {
    String getQuery();
}
