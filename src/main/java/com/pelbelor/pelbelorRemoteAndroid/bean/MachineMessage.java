/*
 * Mutable container for one machine's summary: names, type ids, a list of DataDescription
 * addresses and three string-keyed maps for the creating corporation, the using corporation and
 * machine details. Getters return the stored collection references themselves, so a caller that
 * edits a returned list or map changes this object.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

import java.util.List;
import java.util.Map;

public class MachineMessage {
    /**
     * Holds whatever reference setAddresses received and stays null until then.
     */
    private List<DataDescription> addresses;
    /**
     * Corporation data is kept as a loose String-to-String map rather than a CorpViewModel, so key
     * names and value types are not checked at compile time; the same applies to machineDetail and
     * usingCorp.
     */
    private Map<String, String> createCorp;
    /**
     * Held as a String here, while ProjectDescription keeps equipmentType and graphTypeId as int,
     * so moving values between the two classes needs parsing.
     */
    private String equipmentType;
    private String graphTypeId;
    private int id;
    private Map<String, String> machineDetail;
    private String machineName;
    private String projectName;
    private Map<String, String> usingCorp;

    public List<DataDescription> getAddresses() {
        return addresses;
    }

    public Map<String, String> getCreateCorp() {
        return createCorp;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getGraphTypeId() {
        return graphTypeId;
    }

    public int getId() {
        return id;
    }

    public Map<String, String> getMachineDetail() {
        return machineDetail;
    }

    public String getMachineName() {
        return machineName;
    }

    public String getProjectName() {
        return projectName;
    }

    public Map<String, String> getUsingCorp() {
        return usingCorp;
    }

    public void setAddresses(List<DataDescription> addresses) {
        this.addresses = addresses;
    }

    public void setCreateCorp(Map<String, String> createCorp) {
        this.createCorp = createCorp;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    public void setGraphTypeId(String graphTypeId) {
        this.graphTypeId = graphTypeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMachineDetail(Map<String, String> machineDetail) {
        this.machineDetail = machineDetail;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setUsingCorp(Map<String, String> usingCorp) {
        this.usingCorp = usingCorp;
    }
}
