/*
 * Holds device and app facts that don't change while the app runs: manufacturer, model identifier,
 * rooted flag, OS name and version, app version and bundle. Callers set values on the nested
 * Builder in any order and then call build(). build() passes the builder to the private
 * constructor, which copies each value into a final field. The getters return those fields
 * unchanged and do no checks or formatting.
 */
package com.dynatrace.android.agent.mixed;

import com.dynatrace.agent.metrics.AppVersion;
import com.dynatrace.agent.metrics.StaticBasicMetrics;

class StaticBasicMetricsImpl implements StaticBasicMetrics {
    private final String deviceManufacturer;
    private final String deviceModelIdentifier;
    private final boolean deviceIsRooted;
    private final String osName;
    private final String osVersion;
    private final AppVersion appVersion;
    private final String bundle;

    /**
     * Only Builder.build can call this private constructor. It reads the builder's fields once, so
     * changing the builder afterwards doesn't affect this instance. AppVersion and the strings are
     * stored as references.
     */
    private StaticBasicMetricsImpl(Builder builder) {
        this.deviceManufacturer = builder.deviceManufacturer;
        this.deviceModelIdentifier = builder.deviceModelIdentifier;
        this.deviceIsRooted = builder.deviceIsRooted;
        this.osName = builder.osName;
        this.osVersion = builder.osVersion;
        this.appVersion = builder.appVersion;
        this.bundle = builder.bundle;
    }

    @Override
    public AppVersion getAppVersion() {
        return appVersion;
    }

    @Override
    public String getBundle() {
        return bundle;
    }

    @Override
    public boolean getDeviceIsRooted() {
        return deviceIsRooted;
    }

    @Override
    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    @Override
    public String getDeviceModelIdentifier() {
        return deviceModelIdentifier;
    }

    @Override
    public String getOsName() {
        return osName;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    public static class Builder {
        /**
         * A string field that is never set stays null, and the matching getter returns null. For
         * example, skipping withOsVersion makes getOsVersion return null.
         */
        private String deviceManufacturer;
        private String deviceModelIdentifier;
        /**
         * If withDeviceIsRooted is never called, this keeps Java's default of false.
         * getDeviceIsRooted then returns false, which looks the same as a device that was
         * explicitly reported as not rooted.
         */
        private boolean deviceIsRooted;
        private String osName;
        private String osVersion;
        private AppVersion appVersion;
        private String bundle;

        public Builder withDeviceManufacturer(String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        public Builder withDeviceModelIdentifier(String deviceModelIdentifier) {
            this.deviceModelIdentifier = deviceModelIdentifier;
            return this;
        }

        public Builder withDeviceIsRooted(boolean deviceIsRooted) {
            this.deviceIsRooted = deviceIsRooted;
            return this;
        }

        public Builder withOsName(String osName) {
            this.osName = osName;
            return this;
        }

        public Builder withOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder withAppVersion(AppVersion appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withBundle(String bundle) {
            this.bundle = bundle;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current state. This lets one builder
         * be reused, with some values changed, to produce more instances.
         */
        public StaticBasicMetrics build() {
            return new StaticBasicMetricsImpl(this);
        }
    }
}
