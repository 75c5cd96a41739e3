/*
 * Builds Product_branchtype_function records that each carry a product version, a branch trade
 * type tag and name, and a function id and name. A factory instance holds the product version.
 * produce(Branch_Trade_Type) copies the tag and name from the matching Branch_Trade_Type constant,
 * and produce() sets only the version. Callers then chain createByMenus on the returned record to
 * add the function fields. The one-argument form finds the function name by reading MenusKey's
 * declared fields through reflection.
 */
package com.taltetro.commom;

import java.lang.reflect.Field;

public class Product_branchtype_function_Factory {
    /**
     * Fields start as empty strings, but the constructors can store null, for example when
     * produce(typeBean) runs on a factory built without a version.
     */
    public static class Product_branchtype_function {
        //产品版本
        public String product_version = "";
        //业务类型
        public String trade_type = "";
        //业务名称
        public String trade_name = "";
        //功能ID
        public String function_id = "";
        //功能名称
        public String function_name = "";

        public Product_branchtype_function() {
        }

        private Product_branchtype_function(String product_version) {
            this.product_version = product_version;
        }

        private Product_branchtype_function(String product_version, String trade_type, String trade_name) {
            this.product_version = product_version;
            this.trade_type = trade_type;
            this.trade_name = trade_name;
        }

        private Product_branchtype_function(String product_version, String trade_type, String trade_name, String function_id, String function_name) {
            this.product_version = product_version;
            this.trade_type = trade_type;
            this.trade_name = trade_name;
            this.function_id = function_id;
            this.function_name = function_name;
        }

        /**
         * 功能ID和功能名称一同传递
         *
         * @param function_id
         * @param function_name
         * @return
         */
        public Product_branchtype_function createByMenus(String function_id, String function_name) {
            // This changes and returns the same instance rather than a new one, so it can be
            // chained straight after produce().
            this.function_id = function_id;
            this.function_name = function_name;
            return this;
        }

        /**
         * 功能ID传递，功能名称取 MenusKey 中对应的字段名
         *
         * @param function_id
         * @return
         */
        public Product_branchtype_function createByMenus(String function_id) {
            this.function_id = function_id;
            // function_id must be assigned first, because getFieldSpy compares each MenusKey value
            // against it.
            this.function_name = getFieldSpy();
            return this;
        }

        public String getFieldSpy() {
            try {
                // get(MenusKey.class) ignores its argument for static fields. Any exception ends
                // the whole scan and yields "", whether from a non-static or non-String field or a
                // null value.
                Field[] declaredFields = MenusKey.class.getDeclaredFields();
                for (Field declaredField : declaredFields) {
                    String o = (String) declaredField.get(MenusKey.class);
                    // This returns the name of the first field whose value equals function_id. For
                    // example, id "E001" gives the name of whichever MenusKey field holds "E001".
                    // The order of getDeclaredFields is unspecified, so which name wins among
                    // duplicate values is not fixed.
                    if (o.equals(function_id)) {
                        return declaredField.getName();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

    }

    /**
     * This stays null when the no-argument constructor is used.
     */
    private String product_version;

    public Product_branchtype_function_Factory(String product_version) {
        this.product_version = product_version;
    }

    public Product_branchtype_function_Factory() {
    }

    /**
     * Each branch copies the tag and name from the constant it matched, not from typeBean itself.
     */
    public Product_branchtype_function produce(Branch_Trade_Type typeBean) {
        if (Branch_Trade_Type.CenterBranch.equals(typeBean)) {
            return new Product_branchtype_function(product_version, Branch_Trade_Type.CenterBranch.getTag(), Branch_Trade_Type.CenterBranch.getName());
        } else if (Branch_Trade_Type.FranchisedBranch.equals(typeBean)) {
            return new Product_branchtype_function(product_version, Branch_Trade_Type.FranchisedBranch.getTag(), Branch_Trade_Type.FranchisedBranch.getName());
        } else if (Branch_Trade_Type.IndependentBranch.equals(typeBean)) {
            return new Product_branchtype_function(product_version, Branch_Trade_Type.IndependentBranch.getTag(), Branch_Trade_Type.IndependentBranch.getName());
        } else if (Branch_Trade_Type.POSBranch.equals(typeBean)) {
            return new Product_branchtype_function(product_version, Branch_Trade_Type.POSBranch.getTag(), Branch_Trade_Type.POSBranch.getName());
        } else {
            // Types that match none of the four constants get an all-empty record, and its version
            // is "" even when the factory holds one.
            return new Product_branchtype_function();
        }
    }

    public Product_branchtype_function produce() {
        // The null check keeps product_version as "" instead of null.
        return product_version == null ? new Product_branchtype_function() : new Product_branchtype_function(product_version);
    }
}
