package com.pelbelor.pelbelorRemoteAndroid.bean;

/**
 * One value of a project: its communication tag, name, unit, and the column it is shown in. Sorts
 * by order, which the screens set from the column.
 */
public class DataDescription implements Comparable<DataDescription> {
    private int id;
    private String name;
    private String unit;
    private String communicationTag;
    private int column;
    private int order;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getCommunicationTag() {
        return communicationTag;
    }

    public int getColumn() {
        return column;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public int compareTo(DataDescription other) {
        return Integer.compare(order, other.order);
    }
}
