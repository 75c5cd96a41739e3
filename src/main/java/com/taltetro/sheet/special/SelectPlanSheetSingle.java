/*
 * Holds one plan: its master row, detail and branch lists, and a message.
 */
package com.taltetro.sheet.special;

import java.util.ArrayList;

public class SelectPlanSheetSingle {
    public t_pub_plan_master master;
    public ArrayList<t_pub_plan_detail> detail;
    public ArrayList<t_pub_plan_branch> branch;
    public String Message;

}
