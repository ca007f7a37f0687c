package com.wc.wemewprint.bean;

/**
 * 打印设备信息
 */
public class DeviceInfo {

    /**
     * Nothing in this class sets these fields, so each stays null until a value is assigned to it
     * from outside.
     */
    public static class DataBean {

        private String id;
        private String deviceName;
        /**
         * Device settings as a JSON string, parsed into OrderManager.Properties.
         */
        private String properties;

        public String getId() {
            return id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getProperties() {
            return properties;
        }
    }
}
