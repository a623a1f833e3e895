/*
 * Serializable holder pairing a code and a label with a nested region Detail that carries an id
 * and a name.
 */
package app.country;

import java.io.Serializable;

public class CountryInfo implements Serializable {
    public String code;
    public Detail region;
    public String label;

    public static class Detail implements Serializable {
        public String id;
        public String name;
    }
}
