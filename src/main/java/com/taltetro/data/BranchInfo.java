/*
 * Holds a store's number, name, type, price and flag settings, plus an isSelected marker that both
 * constructors set to true.
 */
package com.taltetro.data;

import java.io.Serializable;

/**
 * 绑定门店信息
 */
public class BranchInfo implements Serializable {
	public String branch_no;         // 门店编号
	public String branch_name;        // 门店名字
	public String branch_clsno;       // 门店类型
	public String price_option;       // 1==折扣价 2==特价
	public String trade_type;         // 门店类型（C==仓库 Q==配货门店 M==正常门店）
	public String operator_flag;
	public String zbtg_flag;
	public String acc_flag;
    public String version_flag;   // 版本标志
    public String vip_type;
    public double price_ratio;
    public String property;        //门店属性
    public boolean isSelected;
    public BranchInfo() {
		branch_no ="";
		branch_name="";
		isSelected = true;
	}
	/**
	 * Starts from a known store number with an empty name; the other text fields stay null and
	 * price_ratio zero.
	 */
	public BranchInfo(String branchNo) {
		branch_no = branchNo;
		branch_name ="";
		isSelected = true;
	}

	public String getBranch_no() { return branch_no; }
	public void setBranch_name(String branch_name) { this.branch_name = branch_name; }
	public void setBranch_no(String branch_no) { this.branch_no = branch_no; }
}
