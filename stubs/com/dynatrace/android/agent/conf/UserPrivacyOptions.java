// Stand-in for the monitoring agent's user privacy options (outside code, on no registry): the
// members the Flutter plugin calls.
package com.dynatrace.android.agent.conf;

/**
 * Immutable privacy choices built through the nested Builder, which starts at data collection
 * level OFF with crash reporting not opted in.
 */
public final class UserPrivacyOptions {
    private final DataCollectionLevel dataCollectionLevel;
    private final boolean crashReportingOptedIn;

    private UserPrivacyOptions(Builder builder) {
        dataCollectionLevel = builder.dataCollectionLevel;
        crashReportingOptedIn = builder.crashReportingOptedIn;
    }

    public DataCollectionLevel getDataCollectionLevel() {
        return dataCollectionLevel;
    }

    public boolean isCrashReportingOptedIn() {
        return crashReportingOptedIn;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private DataCollectionLevel dataCollectionLevel = DataCollectionLevel.OFF;
        private boolean crashReportingOptedIn;

        public Builder withDataCollectionLevel(DataCollectionLevel dataCollectionLevel) {
            this.dataCollectionLevel = dataCollectionLevel;
            return this;
        }

        public Builder withCrashReportingOptedIn(boolean crashReportingOptedIn) {
            this.crashReportingOptedIn = crashReportingOptedIn;
            return this;
        }

        public UserPrivacyOptions build() {
            return new UserPrivacyOptions(this);
        }
    }
}
