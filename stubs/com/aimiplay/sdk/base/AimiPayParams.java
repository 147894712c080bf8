/*
 * Stand-in for the Aimiplay SDK's pay params, which no registry serves.
 */
package com.aimiplay.sdk.base;

public class AimiPayParams extends AimiParams {

    public void setAmount(String amount) {
        set("amount", amount);
    }

    public void setCount(int count) {
        set("count", count);
    }

    public void setGameCount(int gameCount) {
        set("gameCount", gameCount);
    }

    public void setRatio(String ratio) {
        set("ratio", ratio);
    }

    public void setUsername(String username) {
        set("username", username);
    }

    public void setRoleid(String roleid) {
        set("roleid", roleid);
    }

    public void setRolename(String rolename) {
        set("rolename", rolename);
    }

    public void setServerid(String serverid) {
        set("serverid", serverid);
    }

    public void setServername(String servername) {
        set("servername", servername);
    }

    public void setProductid(String productid) {
        set("productid", productid);
    }

    public void setProductname(String productname) {
        set("productname", productname);
    }

    public void setProductDesc(String productDesc) {
        set("productDesc", productDesc);
    }

    public void setCurrencyName(String currencyName) {
        set("currencyName", currencyName);
    }

    public void setRemarks(String remarks) {
        set("remarks", remarks);
    }

    public void setVip(String vip) {
        set("vip", vip);
    }

    public void setLevel(String level) {
        set("level", level);
    }

    public void setBalance(String balance) {
        set("balance", balance);
    }

    public void setPartyName(String partyName) {
        set("partyName", partyName);
    }

    public void setPaytoken(String paytoken) {
        set("paytoken", paytoken);
    }

    public void setTimestamp(String timestamp) {
        set("timestamp", timestamp);
    }

    public void setOrderid(String orderid) {
        set("orderid", orderid);
    }

    public void setRoleCreateTime(String roleCreateTime) {
        set("roleCreateTime", roleCreateTime);
    }

    public void setNotifyParams(String notifyParams) {
        set("notifyParams", notifyParams);
    }
}
