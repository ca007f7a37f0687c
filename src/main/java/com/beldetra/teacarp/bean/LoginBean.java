/*
 * Result envelope whose payload groups a user, a tenant and a store bean.
 */
package com.beldetra.teacarp.bean;

import com.google.gson.annotations.SerializedName;

public class LoginBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        public UserBean user;
        public TenantBean tenant;
        /**
         * Gson reads the key storeBean into this store field.
         */
        @SerializedName("storeBean")
        public StoreBean store;
    }
}
