/*
 * Response envelope whose data is a list of units, each with a name, a value, an enable flag and a
 * selection flag.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class UnitBean {

    public String message;
    public int responseCode;
    public List<DataBean> data;

    public static class DataBean {

        public String id;
        public String unitName;
        public String unitValue;
        public boolean enable;
        public boolean isSelect;
    }
}
