package com.qihoo360.accounts.ui.base.model;

/**
 * A country of the phone-number picker: its name, dialling code (e.g. "+86"), the pattern a phone
 * number must match, and the letter of its section. A section header holds only the letter.
 */
public class Country {
    public final String countryName;
    public final String countryCode;
    public final String pattern;
    public final String section;
    public final boolean sectionHeader;

    public Country(String countryName, String countryCode, String pattern, String section) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.pattern = pattern;
        this.section = section;
        this.sectionHeader = false;
    }

    public Country(String section) {
        this.countryName = section;
        this.countryCode = "";
        this.pattern = "";
        this.section = section;
        this.sectionHeader = true;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPattern() {
        return pattern;
    }

    public String getSection() {
        return section;
    }

    public boolean isSectionHeader() {
        return sectionHeader;
    }
}
