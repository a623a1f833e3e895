/*
 * Declares a country list with a section sidebar. The presenter sets the countries and section
 * labels, has a separate notify method to refresh each part, and receives picks through
 * CountrySelectListener.
 */
package account.ui2;

import com.qihoo360.accounts.ui.base.model.Country;

import java.util.List;

public interface CountryListView {
    void setAdapterCountries(List<Country> countries);
    void setSidebarSections(List<String> sections);
    void setOnCountrySelectListener(CountrySelectListener listener);

    void notifySidebarSections();
    void notifyCountryList();

    interface CountrySelectListener {
        void onCountrySelected(Country country);
    }

}
