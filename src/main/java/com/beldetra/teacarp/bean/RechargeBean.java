/*
 * Carries recharge settings: an enable flag and a list of DetailsBean entries, each pairing a
 * recharge amount with a giveMoney amount.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class RechargeBean {

    public int responseCode;
    public String message;
    public DataBean data;

    public static class DataBean {

        /**
         * 是否启用会员储值
         */
        public boolean enable;
        public List<DetailsBean> details;

        public static class DetailsBean {

            public double giveMoney;
            public double recharge;
        }
    }
}
