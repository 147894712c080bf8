/*
 * Stand-in for the Aimiplay SDK's role data, which no registry serves.
 */
package com.aimiplay.sdk.base;

public class AimiRoleData extends AimiParams {

    public void setRoleType(String roleType) {
        set("roleType", roleType);
    }

    public void setZs(String zs) {
        set("zs", zs);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        set("roleCreateTime", roleCreateTime);
    }

    public void setRoleId(String roleId) {
        set("roleId", roleId);
    }

    public void setRoleName(String roleName) {
        set("roleName", roleName);
    }

    public void setServerId(String serverId) {
        set("serverId", serverId);
    }

    public void setServerName(String serverName) {
        set("serverName", serverName);
    }

    public void setLevel(String level) {
        set("level", level);
    }

    public void setVip(String vip) {
        set("vip", vip);
    }

    public void setPower(String power) {
        set("power", power);
    }

    public void setJob(String job) {
        set("job", job);
    }

    public void setSex(String sex) {
        set("sex", sex);
    }

    public void setBalance(String balance) {
        set("balance", balance);
    }

    public void setPartyId(String partyId) {
        set("partyId", partyId);
    }

    public void setPartyName(String partyName) {
        set("partyName", partyName);
    }

    public void setFriendList(String friendList) {
        set("friendList", friendList);
    }

    public void setPartyRoleId(String partyRoleId) {
        set("partyRoleId", partyRoleId);
    }

    public void setPartyRoleName(String partyRoleName) {
        set("partyRoleName", partyRoleName);
    }
}
