/*
 * Single-method interface for anything that can supply its current text.
 */
package app.text;

public interface TextSource {
  CharSequence getText();
}
