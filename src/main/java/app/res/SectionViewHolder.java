/*
 * Caches the label text view of one section header row.
 */
package app.res;

import android.widget.TextView;

public class SectionViewHolder {

    public TextView label;
}
