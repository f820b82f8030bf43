// Stand-in for the maio video-ad SDK's failure reasons.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    UNKNOWN
}
