/*
 * Serializable technician entry holding a number, a name, a grade and a deduction amount, read and
 * written only through getters and setters.
 */
package com.taltetro.data;

import java.io.Serializable;

public class ServerInfo implements Serializable {

    private String technician_no;
    private String technician_name;
    private String grade;
    /**
     * deduct_amt is a double that defaults to 0.0 when never set; no range is enforced, so a
     * negative value is kept as given.
     */
    private double deduct_amt;

    public double getDeduct_amt() {
        return deduct_amt;
    }

    public void setDeduct_amt(double deduct_amt) {
        this.deduct_amt = deduct_amt;
    }

    public String getTechnician_no() {
        return technician_no;
    }

    public void setTechnician_no(String technician_no) {
        this.technician_no = technician_no;
    }

    public String getTechnician_name() {
        return technician_name;
    }

    public void setTechnician_name(String technician_name) {
        this.technician_name = technician_name;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }
}
