/*
 * Holds one reading of changing device state: screen width, height and orientation, battery level
 * and location. Callers set values on the nested Builder, then call build(), which passes the
 * builder to the private constructor. The constructor copies each value into a final field, and
 * the getters return those fields unchanged.
 */
package com.dynatrace.android.agent.mixed;

import android.location.Location;

import com.dynatrace.agent.metrics.DynamicBasicMetrics;

class DynamicBasicMetricsImpl implements DynamicBasicMetrics {
    private final int deviceScreenWidth;
    private final int deviceScreenHeight;
    private final int deviceScreenOrientation;
    /**
     * Holds null when withGeoLocation was never called, and getGeoLocation then returns null. When
     * a Location is given, only the reference is stored.
     */
    private final Location geoLocation;
    private final int deviceBatteryLevel;

    /**
     * The constructor is private, so Builder.build is the only way to create an instance. The int
     * values are copied at build time, so later setter calls on the same builder don't change an
     * instance that already exists.
     */
    private DynamicBasicMetricsImpl(Builder builder) {
        deviceScreenWidth = builder.deviceScreenWidth;
        deviceScreenHeight = builder.deviceScreenHeight;
        deviceScreenOrientation = builder.deviceScreenOrientation;
        deviceBatteryLevel = builder.deviceBatteryLevel;
        geoLocation = builder.geoLocation;
    }

    @Override
    public int getDeviceBatteryLevel() {
        return deviceBatteryLevel;
    }

    @Override
    public int getDeviceOrientation() {
        return deviceScreenOrientation;
    }

    @Override
    public int getDeviceScreenHeight() {
        return deviceScreenHeight;
    }

    @Override
    public int getDeviceScreenWidth() {
        return deviceScreenWidth;
    }

    @Override
    public Location getGeoLocation() {
        return geoLocation;
    }

    public static class Builder {
        /**
         * An int that is never set stays at Java's default of 0. For example, if
         * withDeviceBatteryLevel is skipped, getDeviceBatteryLevel returns 0, which looks the same
         * as a real reading of 0.
         */
        private int deviceScreenWidth;
        private int deviceScreenHeight;
        private int deviceScreenOrientation;
        private int deviceBatteryLevel;
        private Location geoLocation;

        public Builder withDeviceScreenWidth(int deviceScreenWidth) {
            this.deviceScreenWidth = deviceScreenWidth;
            return this;
        }

        public Builder withDeviceScreenHeight(int deviceScreenHeight) {
            this.deviceScreenHeight = deviceScreenHeight;
            return this;
        }

        public Builder withDeviceScreenOrientation(int deviceScreenOrientation) {
            this.deviceScreenOrientation = deviceScreenOrientation;
            return this;
        }

        public Builder withDeviceBatteryLevel(int deviceBatteryLevel) {
            this.deviceBatteryLevel = deviceBatteryLevel;
            return this;
        }

        public Builder withGeoLocation(Location geoLocation) {
            this.geoLocation = geoLocation;
            return this;
        }

        /**
         * Each call returns a new instance built from the builder's current values, so one builder
         * can produce several snapshots.
         */
        public DynamicBasicMetrics build() {
            return new DynamicBasicMetricsImpl(this);
        }
    }
}
