/*
 * Caches the name and code text views of one country row.
 */
package app.res;

import android.widget.TextView;

public class CountryItemViewHolder {

    public TextView nameView;

    public TextView codeView;
}
