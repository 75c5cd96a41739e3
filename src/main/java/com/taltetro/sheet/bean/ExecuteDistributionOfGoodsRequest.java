/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.taltetro.sheet.bean;

public class ExecuteDistributionOfGoodsRequest {
}
