/*
 * Holds one wing's id and name for the wing spinner.
 */
package com.cynenix.visitor.SecurityGuard.AddVisitor;

public class SpinnerWingModel {
    private int id;
    private String wing_name;

    public SpinnerWingModel(int id, String wing_name) {
        this.id = id;
        this.wing_name = wing_name;
    }

    public int getId() {
        return id;
    }

    public String getWing_name() {
        return wing_name;
    }

    public void setWing_name(String wing_name) {
        this.wing_name = wing_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // ArrayAdapter uses this text for drop-down rows, so only the name is shown and the id
        // stays hidden.
        return wing_name ;
    }
    
}
