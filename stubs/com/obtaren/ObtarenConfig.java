// Stands in for the analytics SDK's ObtarenConfig (com.obtaren, not served here): the settings given to
// ObtarenAgent.init, kept so they can be logged.
package com.obtaren;

/**
 * Each setter only stores its value, with no check and no default beyond Java's own, and toString
 * prints all eleven fields in their declared order.
 */
public class ObtarenConfig {
    private String appKey;
    private String channel;
    private boolean autoProfile;
    private boolean autoInstallation;
    private EncryptEnum encryptType;
    private boolean allowTimeCheck;
    private long maxDiffTimeInterval;
    private boolean autoHeatMap;
    private boolean autoTrackPageView;
    private boolean autoTrackFragmentPageView;
    private boolean autoTrackClick;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setAutoProfile(boolean autoProfile) {
        this.autoProfile = autoProfile;
    }

    public void setAutoInstallation(boolean autoInstallation) {
        this.autoInstallation = autoInstallation;
    }

    public void setEncryptType(EncryptEnum encryptType) {
        this.encryptType = encryptType;
    }

    public void setAllowTimeCheck(boolean allowTimeCheck) {
        this.allowTimeCheck = allowTimeCheck;
    }

    public void setMaxDiffTimeInterval(long seconds) {
        this.maxDiffTimeInterval = seconds;
    }

    public void setAutoHeatMap(boolean autoHeatMap) {
        this.autoHeatMap = autoHeatMap;
    }

    public void setAutoTrackPageView(boolean autoTrackPageView) {
        this.autoTrackPageView = autoTrackPageView;
    }

    public void setAutoTrackFragmentPageView(boolean autoTrackFragmentPageView) {
        this.autoTrackFragmentPageView = autoTrackFragmentPageView;
    }

    public void setAutoTrackClick(boolean autoTrackClick) {
        this.autoTrackClick = autoTrackClick;
    }

    @Override
    public String toString() {
        return "appKey=" + appKey + ", channel=" + channel + ", autoProfile=" + autoProfile
                + ", autoInstallation=" + autoInstallation + ", encryptType=" + encryptType
                + ", allowTimeCheck=" + allowTimeCheck + ", maxDiffTimeInterval=" + maxDiffTimeInterval
                + ", autoHeatMap=" + autoHeatMap + ", autoTrackPageView=" + autoTrackPageView
                + ", autoTrackFragmentPageView=" + autoTrackFragmentPageView + ", autoTrackClick=" + autoTrackClick;
    }
}
