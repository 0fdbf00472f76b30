/*
 * Stand-in for the game platform SDK's payment request: keeps each value it is given, in order,
 * and prints them as "{name=value, ...}".
 */
package com.wx.platform.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXPayInfo {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public String getOrderId() { return (String) values.get("orderId"); }

    public void setOrderId(String orderId) { values.put("orderId", orderId); }

    public void setRoleId(String roleId) { values.put("roleId", roleId); }

    public void setRoleName(String roleName) { values.put("roleName", roleName); }

    public void setServerId(String serverId) { values.put("serverId", serverId); }

    public void setGoodsCount(int goodsCount) { values.put("goodsCount", goodsCount); }

    public void setProductId(String productId) { values.put("productId", productId); }

    public void setProductName(String productName) { values.put("productName", productName); }

    public void setExtraInfo(String extraInfo) { values.put("extraInfo", extraInfo); }

    public void setRoleLevel(String roleLevel) { values.put("roleLevel", roleLevel); }

    public void setServerName(String serverName) { values.put("serverName", serverName); }

    public void setRatio(int ratio) { values.put("ratio", ratio); }

    public void setProductDesc(String productDesc) { values.put("productDesc", productDesc); }

    public void setPrice(int price) { values.put("price", price); }

    @Override
    public String toString() {
        return values.toString();
    }
}
