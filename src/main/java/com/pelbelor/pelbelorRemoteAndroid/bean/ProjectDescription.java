/*
 * Mutable summary of a project's machine, holding its addresses list, numeric equipment and graph
 * type ids, names and an online flag. Only onlineStatus has an initial value; every other field
 * starts at null or 0 until its setter runs.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

import java.util.ArrayList;

public class ProjectDescription {
    /**
     * Declared as ArrayList, so the setter accepts no other List type; the reference is stored and
     * returned unchanged.
     */
    private ArrayList<DataDescription> addresses;
    private int equipmentType;
    private int graphTypeId;
    private int id;
    private String machineName;
    private String machineType;
    private String projectName;
    /**
     * Boxed Boolean that starts at true, so a record counts as online until setOnlineStatus
     * changes it; after setOnlineStatus(null), getOnlineStatus returns null, and unboxing that
     * value throws NullPointerException.
     */
    private Boolean onlineStatus = true;

    public ArrayList<DataDescription> getAddresses() {
        return addresses;
    }

    public int getEquipmentType() {
        return equipmentType;
    }

    public int getGraphTypeId() {
        return graphTypeId;
    }

    public int getId() {
        return id;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getMachineType() {
        return machineType;
    }

    public Boolean getOnlineStatus() {
        return onlineStatus;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setAddresses(ArrayList<DataDescription> addresses) {
        this.addresses = addresses;
    }

    public void setEquipmentType(int equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setGraphTypeId(int graphTypeId) {
        this.graphTypeId = graphTypeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    public void setOnlineStatus(Boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
