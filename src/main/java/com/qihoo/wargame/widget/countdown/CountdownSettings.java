/*
 * Holds countdown display options in a mutable Builder and exposes them through CountdownSettings.
 * Each CountdownSettings getter forwards to a static Builder accessor that reads one field of the
 * Builder passed to the constructor. The settings object keeps that reference rather than a copy,
 * so later changes to the Builder's public fields show up in its getters, unchecked. build() first
 * runs clampValues, which nulls invalid delay, interval and format, then wraps the same Builder.
 */
package com.qihoo.wargame.widget.countdown;

public class CountdownSettings {

    /**
     * Public and reassignable; every getter reads through it at call time, so the values seen are
     * whatever the Builder holds at that moment.
     */
    public Builder config;

    public CountdownSettings(Builder config) {
        this.config=config;
    }

    /**
     * Boxed and null unless the field was set; a caller unboxing it into a boolean gets a
     * NullPointerException when it is unset.
     */
    public Boolean getShowDays() {
        return Builder.getShowDays(config);
    }

    public Boolean getShowHours() {
        return Builder.getShowHours(config);
    }

    public Boolean getPaused() {
        return Builder.getPaused(config);
    }

    public Boolean getAutoStart() {
        return Builder.getAutoStart(config);
    }

    /**
     * Always null, because Builder.placeholder ignores its argument.
     */
    public Placeholder simpleValue() {
        return Builder.placeholder(config);
    }

    public String getDayUnit() {
        return Builder.getDayUnit(config);
    }

    public String getHourUnit() {
        return Builder.getHourUnit(config);
    }

    public Float getStartTime() {
        return Builder.getStartTime(config);
    }

    public Float getEndTime() {
        return Builder.getEndTime(config);
    }

    /**
     * After build() this is null or 0, 1 or 2, unless format was reassigned on the Builder
     * afterwards.
     */
    public Integer getFormat() {
        return Builder.getFormat(config);
    }

    public String getMinuteUnit() {
        return Builder.getMinuteUnit(config);
    }

    public Float getScale() {
        return Builder.getScale(config);
    }

    public Float getSpeed() {
        return Builder.getSpeed(config);
    }

    public Float getRemainingTime() {
        return Builder.getRemainingTime(config);
    }

    public String getSuffixText() {
        return Builder.getSuffixText(config);
    }

    public Float getThreshold() {
        return Builder.getThreshold(config);
    }

    public String getSecondUnit() {
        return Builder.getSecondUnit(config);
    }

    public Float getMinValue() {
        return Builder.getMinValue(config);
    }

    public Float getMaxValue() {
        return Builder.getMaxValue(config);
    }

    public String getTitleText() {
        return Builder.getTitleText(config);
    }

    public Float getLineHeight() {
        return Builder.getLineHeight(config);
    }

    public Float getPaddingTop() {
        return Builder.getPaddingTop(config);
    }

    public Integer getPrecision() {
        return Builder.getPrecision(config);
    }

    public Float getInterval() {
        return Builder.getInterval(config);
    }

    public Integer getTextColor() {
        return Builder.getTextColor(config);
    }

    public Float getDelay() {
        return Builder.getDelay(config);
    }

    /**
     * Builder.getEnabled returns a primitive, which is boxed here, so this getter never returns
     * null.
     */
    public Boolean getEnabled() {
        return Builder.getEnabled(config);
    }

    public Boolean getVisible() {
        return Builder.getVisible(config);
    }

    public Boolean getLoop() {
        return Builder.getLoop(config);
    }

    public Boolean getShowMinutes() {
        return Builder.getShowMinutes(config);
    }

    /**
     * Has no members; the only producer here, Builder.placeholder, returns null.
     */
    public static class Placeholder{

    }
    /**
     * All fields are public and default to null, except enabled, which defaults to false. Only
     * visible, precision and textColor have chained setters.
     */
    public static class Builder{
        public String dayUnit;
        public String hourUnit;
        public String minuteUnit;
        public String secondUnit;
        public boolean enabled;
        public Boolean visible;
        public Boolean loop;
        public Boolean showDays;
        public Boolean showHours;
        public Boolean showMinutes;
        public Float remainingTime;
        public Float startTime;
        public Float endTime;
        public Integer format;
        public Float delay;
        public Integer textColor;
        public Integer precision;
        public Float scale;
        public Float speed;
        public Float minValue;
        public Float maxValue;
        public Boolean autoStart;
        public Float lineHeight;
        public Float paddingTop;
        public Float threshold;
        public Float interval;
        public String titleText;
        public String suffixText;
        public Boolean paused;

        /**
         * Each static accessor reads one field of config, so passing null throws a
         * NullPointerException; placeholder alone never touches config.
         */
        public static String getDayUnit(Builder config) {
            return config.dayUnit;
        }

        public static String getHourUnit(Builder config) {
            return config.hourUnit;
        }

        public static String getMinuteUnit(Builder config) {
            return config.minuteUnit;
        }

        public static String getSecondUnit(Builder config) {
            return config.secondUnit;
        }

        public static Float getDelay(Builder config) {
            return config.delay;
        }

        public static Integer getTextColor(Builder config) {
            return config.textColor;
        }

        public static String getTitleText(Builder config) {
            return config.titleText;
        }

        public static String getSuffixText(Builder config) {
            return config.suffixText;
        }

        public static Integer getFormat(Builder config) {
            return config.format;
        }

        public static Float getRemainingTime(Builder config) {
            return config.remainingTime;
        }

        public static Float getStartTime(Builder config) {
            return config.startTime;
        }

        public static Float getEndTime(Builder config) {
            return config.endTime;
        }

        public static Float getScale(Builder config) {
            return config.scale;
        }

        public static Float getSpeed(Builder config) {
            return config.speed;
        }

        public static Float getMinValue(Builder config) {
            return config.minValue;
        }

        public static Float getMaxValue(Builder config) {
            return config.maxValue;
        }

        public static Boolean getAutoStart(Builder config) {
            return config.autoStart;
        }

        public static Float getLineHeight(Builder config) {
            return config.lineHeight;
        }

        public static Float getPaddingTop(Builder config) {
            return config.paddingTop;
        }

        public static Float getThreshold(Builder config) {
            return config.threshold;
        }

        /**
         * Returns the primitive enabled field, false until it is assigned.
         */
        public static boolean getEnabled(Builder config) {
            return config.enabled;
        }

        public static Boolean getVisible(Builder config) {
            return config.visible;
        }

        public static Boolean getLoop(Builder config) {
            return config.loop;
        }

        public static Boolean getShowDays(Builder config) {
            return config.showDays;
        }

        public static Boolean getShowHours(Builder config) {
            return config.showHours;
        }

        public static Boolean getShowMinutes(Builder config) {
            return config.showMinutes;
        }

        /**
         * Never dereferences config, so it returns null even for a null argument.
         */
        public static Placeholder placeholder(Builder config) {
            return null;
        }

        public static Float getInterval(Builder config) {
            return config.interval;
        }

        public static Integer getPrecision(Builder config) {
            return config.precision;
        }

        public static Boolean getPaused(Builder config) {
            return config.paused;
        }
        /**
         * Accepts null, which clears visible back to unset.
         */
        public Builder setVisible(Boolean visible) {
            this.visible = visible;
            return this;
        }

        /**
         * Takes an int that is autoboxed, so this setter can never reset precision to null; only
         * direct field assignment can.
         */
        public Builder setPrecision(int precision) {
            this.precision = precision;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
        /**
         * Each call re-runs clampValues on this same Builder and returns a new CountdownSettings
         * sharing it, so two settings built from one Builder always report the same values.
         */
        public CountdownSettings build() {
            // Reset out-of-range values to null
            clampValues();
            return new CountdownSettings(this);
        }
        /**
         * Invalid values are dropped to null rather than clamped to a bound. Fields not listed
         * here, such as precision or textColor, are never checked. A NaN delay or interval fails
         * the <= 0 test and is kept.
         */
        public final void clampValues() {
            // The null check must come first because the comparison unboxes the Float; for example
            // a delay of -1.5 becomes null while 0.5 is kept.
            if (delay != null && delay <= 0) {
                delay = null;
            }
            if (interval != null && interval <= 0) {
                interval = null;
            }
            // A format of 3 or -1 becomes null; 0, 1 and 2 are kept.
            if (format != null && (format < 0 || format > 2)) {
                format = null;
            }
        }
    }
}
