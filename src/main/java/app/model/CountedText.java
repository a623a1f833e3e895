/*
 * Holds a text with a count, starting as an empty string and zero.
 */
package app.model;

public class CountedText {

    public int count = 0;
    public String text = "";

    public String getText() {
        return this.text;
    }
}
