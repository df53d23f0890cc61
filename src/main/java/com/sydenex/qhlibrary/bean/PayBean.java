/*
 * Order details the game fills in before paying: amount, goods, uid and gid, role and server, a
 * sign and a free ext field. money is a String, so an amount such as 6.00 is carried as text with
 * no parsing or rounding here. type is an int with a setter and no getter. Every other field is a
 * String that stays null until set.
 */
package com.sydenex.qhlibrary.bean;

/**
 * 订单信息（游戏填写）
 */
public class PayBean {

    private int type;
    private String money;
    private String goodsName;
    private String goodsId;
    private String uid;
    private String gid;
    /**
     * ext is free text carried with the order. Nothing here limits its length or format.
     */
    private String ext;
    private String roleId;
    private String serverId;
    private String serverName;
    /**
     * sign is stored as given. This class neither computes nor checks it.
     */
    private String sign;
    private String roleName;

    public void setType(int type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
