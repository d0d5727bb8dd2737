/*
 * Holds product catalog data as a shared static instance, with Gson name mapping for the default
 * block. getInstance lazily creates an empty instance, and setProductInfo swaps in a whole
 * replacement, so readers should call getInstance again rather than keep an old reference. The
 * default block groups a currency, a symbol and a price list. Each entry in that list links a
 * cp_pid to a ga_pid and a price.
 */
package com.qc.qcsmallsdk.buy.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProductInfo {

    private static ProductInfo instance;

    private JSONObject subProductInfo = new JSONObject();
    private List<list> list = new ArrayList<>();

    /**
     * Creates an empty instance on first use, or again after setProductInfo(null).
     */
    public static ProductInfo getInstance() {
        if (instance == null) {
            instance = new ProductInfo();
        }
        return instance;
    }

    /**
     * Replaces the shared instance, not this object's fields; the object it is called on stays
     * unchanged.
     */
    public void setProductInfo(ProductInfo info) {
        instance = info;
    }

    public JSONObject getSubProductInfo() {
        return subProductInfo;
    }

    public void setSubProductInfo(JSONObject subProductInfo) {
        this.subProductInfo = subProductInfo;
    }

    public List<list> getList() {
        return list;
    }

    public void setList(List<list> list) {
        this.list = list;
    }


    /**
     * One product entry. Fields start as empty strings, so getters return non-null until a setter
     * is given null.
     */
    public class list{
        private String cp_pid = "";
        private String ga_pid = "";
        private String price = "";

        public String getCp_pid() {
            return cp_pid;
        }

        public void setCp_pid(String cp_pid) {
            this.cp_pid = cp_pid;
        }

        public String getGa_pid() {
            return ga_pid;
        }

        public void setGa_pid(String ga_pid) {
            this.ga_pid = ga_pid;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public class SubProductInfo{
        public String ga_pid = "";
        public String expiration_time = "";
        public String is_expiration = "";
    }

    /**
     * Maps the JSON key "default", which cannot be a Java field name. Unlike the other fields it
     * starts null, so getmDefault can return null.
     */
    @SerializedName("default")
    private Default mDefault;

    public Default getmDefault() {
        return mDefault;
    }

    public void setmDefault(Default mDefault) {
        this.mDefault = mDefault;
    }

    public class Default{
        private String currency = "";
        private String symbol = "";
        private List<list> list = new ArrayList<>();

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getSymbol() {
            return symbol;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public List<list> getList() {
            return list;
        }

        public void setList(List<list> list) {
            this.list = list;
        }

    }

}
