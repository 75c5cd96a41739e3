/*
 * Builds a list of Product_branchtype_function entries from a Product_branchtype_function_Factory
 * created with "27". Each entry comes from factory.produce for one Branch_Trade_Type, then
 * createByMenus with either a menu code matching a MenusKey constant (A006 is 开单销售, F013 is
 * 商品销售汇总) or an empty code plus a menu name. The eight CenterBranch entries are always added; the
 * IndependentBranch, FranchisedBranch and POSBranch entries are added only when
 * Constant.isDefault() returns true.
 */
package com.taltetro.commom;

import com.taltetro.util.Constant;

import java.util.ArrayList;

public class CreateNotHave_Function_ProductSxposflag10 {
	
	/**
	 * Returns 8 entries when Constant.isDefault() is false, and 8 + 4 + 4 + 18 = 34 when it is
	 * true, in the order written, CenterBranch first.
	 */
	public ArrayList<Product_branchtype_function_Factory.Product_branchtype_function> create() {
		ArrayList<Product_branchtype_function_Factory.Product_branchtype_function> products =
			new ArrayList<Product_branchtype_function_Factory.Product_branchtype_function>();
		
		{
			
			Product_branchtype_function_Factory factory = 
				new Product_branchtype_function_Factory("27");
			
			// The two-argument form leaves the code empty and names the menu instead, here 按单退货.
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("","按单退货"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("","不按单退货"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("A006"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("A008"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("A007"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("F002"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("F013"));
			
			products.add(factory.produce(Branch_Trade_Type.CenterBranch).createByMenus("A016"));
			
			// Everything below this point depends on Constant.isDefault(), so without it no
			// IndependentBranch, FranchisedBranch or POSBranch entry is produced.
			if (Constant.isDefault()) {
				
				products.add(factory.produce(Branch_Trade_Type.IndependentBranch).createByMenus("A003"));
				
				products.add(factory.produce(Branch_Trade_Type.IndependentBranch).createByMenus("","按单退货"));
				
				products.add(factory.produce(Branch_Trade_Type.IndependentBranch).createByMenus("","不按单退货"));
				
				products.add(factory.produce(Branch_Trade_Type.IndependentBranch).createByMenus("F004"));
				
				
				products.add(factory.produce(Branch_Trade_Type.FranchisedBranch).createByMenus("A003"));
				
				products.add(factory.produce(Branch_Trade_Type.FranchisedBranch).createByMenus("", "按单退货"));
 
				products.add(factory.produce(Branch_Trade_Type.FranchisedBranch).createByMenus("", "不按单退货"));
					
				products.add(factory.produce(Branch_Trade_Type.FranchisedBranch).createByMenus("F004"));
				
				
				// The POSBranch group contributes 18 entries, mixing codes such as D005 (库存调整单)
				// and G001 (批发订单) with name-only entries such as 盘点报表.
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("D005"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("D001"));
						
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("D004"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("D006"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("", "盘点报表"));

				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("B004"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("B005"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("D007"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("G001"));

				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("G002"));

				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("", "批发销售单"));

				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("G003"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("F006"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("A013"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("", "新增批发客户"));

				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("A005"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("A003"));
				
				products.add(factory.produce(Branch_Trade_Type.POSBranch).createByMenus("A019"));
	
				
			}
			
		}
		 
		return products;
	}
		
}
