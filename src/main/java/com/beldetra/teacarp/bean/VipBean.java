/*
 * Envelope for member records: data holds a total count and rows of members, and two row fields
 * are renamed for Gson.
 */
package com.beldetra.teacarp.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipBean {

    public String message;
    public int responseCode;
    public DataBean data;

    public static class DataBean {

        public int total;
        /**
         * Set independently of total, so rows.size() need not equal total.
         */
        public List<RowsBean> rows;

        public static class RowsBean {

            public String memberId;
            public String memberRelevanceId;
            public String businessType;
            public String businessId;
            public String id;
            public Long registerTime;
            public String memberCardId;
            public String memberCardNumber;
            /**
             * Gson maps the JSON key memberName onto this field; unannotated fields use their own
             * names as keys.
             */
            @SerializedName("memberName")
            public String name;
            /**
             * Likewise, the JSON key phone lands in phoneNumber.
             */
            @SerializedName("phone")
            public String phoneNumber;
            public boolean isSelect;
            public String levelId;
            public String levelName;
            public Integer sex;
            public String birth;
            public int status;
            public Long createTime;
            public Integer integral;
            public Double balance;
            public String registerStoreId;
        }
    }
}
