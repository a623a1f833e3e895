/*
 * Immutable picker entry: either a real country or a section header, built by the one-argument
 * constructor, which reuses the letter as its name and leaves code and pattern empty. Being
 * Parcelable, it travels in Intents and Bundles. MobileRegisterInputPresenter reads one from the
 * country page's result and puts one into its arguments.
 */
package com.qihoo360.accounts.ui.base.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country of the phone-number picker: its name, dialling code (e.g. "+86"), the pattern a phone
 * number must match, and the letter of its section. A section header holds only the letter.
 */
public class Country implements Parcelable {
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields go out in a fixed order that createFromParcel reads back in the same order; the
        // header flag is last, as 1 or 0.
        out.writeString(countryName);
        out.writeString(countryCode);
        out.writeString(pattern);
        out.writeString(section);
        out.writeInt(sectionHeader ? 1 : 0);
    }

    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            String name = in.readString();
            String code = in.readString();
            String pattern = in.readString();
            String section = in.readString();
            // A header is rebuilt from its section alone, which restores the same name, empty code
            // and empty pattern it was written with.
            return in.readInt() == 1 ? new Country(section) : new Country(name, code, pattern, section);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
}
