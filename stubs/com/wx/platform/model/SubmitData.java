/*
 * Stand-in for the game platform SDK's role report: keeps each value it is given, in order, and
 * prints them as "{name=value, ...}".
 */
package com.wx.platform.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class SubmitData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setZoneId(String zoneId) { values.put("zoneId", zoneId); }

    public void setRoleId(String roleId) { values.put("roleId", roleId); }

    public void setRoleName(String roleName) { values.put("roleName", roleName); }

    public void setRoleLevel(String roleLevel) { values.put("roleLevel", roleLevel); }

    public void setBalance(String balance) { values.put("balance", balance); }

    public void setZoneName(String zoneName) { values.put("zoneName", zoneName); }

    public void setVip(String vip) { values.put("vip", vip); }

    public void setPartyName(String partyName) { values.put("partyName", partyName); }

    public void setCreateRoleTime(String createRoleTime) { values.put("createRoleTime", createRoleTime); }

    public void setOnLineTime(String onLineTime) { values.put("onLineTime", onLineTime); }

    public void setTypeId(int typeId) { values.put("typeId", typeId); }

    @Override
    public String toString() {
        return values.toString();
    }
}
