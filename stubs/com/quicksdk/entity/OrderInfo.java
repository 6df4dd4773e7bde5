// Stand-in for the channel SDK's order entity (the SDK is not to be had here): holds what its
// setters get and shows it in toString.
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setCpOrderID(String value) { fields.put("cpOrderID", value); }
    public void setGoodsID(String value) { fields.put("goodsID", value); }
    public void setGoodsName(String value) { fields.put("goodsName", value); }
    public void setGoodsDesc(String value) { fields.put("goodsDesc", value); }
    public void setCount(int value) { fields.put("count", value); }
    public void setAmount(double value) { fields.put("amount", value); }
    public void setPrice(double value) { fields.put("price", value); }
    public void setExtrasParams(String value) { fields.put("extrasParams", value); }

    @Override public String toString() { return "OrderInfo" + fields; }
}
