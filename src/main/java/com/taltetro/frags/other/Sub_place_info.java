/*
 * Serializable record for one storage place. Its sub_place_info list nests child places of the
 * same type, forming a tree. String fields start as empty strings rather than null, and the two
 * quantities default to 0.0.
 */
package com.taltetro.frags.other;

import java.io.Serializable;
import java.util.List;

public class Sub_place_info implements Serializable {
    public String branch_no = "";
    public String other1 = "";
    public String place_name = "";
    public String place_no = "";
    public String place_notes = "";
    public String super_place_no = "";
    public String usable_flag = "";
    public double min_qty;
    public double max_qty;
    public List<Sub_place_info> sub_place_info;

    /**
     * The text leaves out the child list, so a node prints without its subtree.
     */
    @Override
    public String toString() {
        return "Sub_place_info{" +
                "branch_no='" + branch_no + '\'' +
                ", other1='" + other1 + '\'' +
                ", place_name='" + place_name + '\'' +
                ", place_no='" + place_no + '\'' +
                ", place_notes='" + place_notes + '\'' +
                ", super_place_no='" + super_place_no + '\'' +
                ", usable_flag='" + usable_flag + '\'' +
                ", min_qty=" + min_qty +
                ", max_qty=" + max_qty +
                '}';
    }
}
