/*
 * Maps each server trade_type code to a branch kind and its display name. getTag gives the code
 * and getName the Chinese name.
 */
package com.taltetro.commom;

/**
 * 门店业务类型: the trade_type the device check returns for the login branch (kept in
 * ApplicationContext.Trade_type) and its name. The tags are the server's trade_type codes.
 */
public enum Branch_Trade_Type {
    CenterBranch("0", "配送中心"),
    FranchisedBranch("1", "加盟店"),
    IndependentBranch("2", "独立店"),
    POSBranch("3", "POS门店");

    private final String tag;
    /**
     * Separate from Enum.name(), which still returns the constant's name, such as CenterBranch.
     */
    private final String name;

    Branch_Trade_Type(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
