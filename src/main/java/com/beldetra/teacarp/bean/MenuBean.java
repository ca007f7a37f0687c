/*
 * Result envelope holding a list of menu entries, each a name with a visible value kept as String
 * rather than boolean.
 */
package com.beldetra.teacarp.bean;

import java.util.List;

public class MenuBean {

    public int responseCode;
    public String message;
    public List<DataBean> data;

    public static class DataBean {

        public String visible;
        public String menuName;
    }
}
