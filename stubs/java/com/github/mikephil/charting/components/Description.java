package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Description (library not served): a text in the chart's corner. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
