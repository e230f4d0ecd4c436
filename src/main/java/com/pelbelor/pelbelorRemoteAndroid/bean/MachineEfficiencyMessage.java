/*
 * Mutable record of one machine's efficiency readings, in which airCoefficient, efficiency and
 * smokeTemperature each sit beside a matching Standard value. The class only stores these values;
 * any comparison of a reading with its standard, and any meaning of the two integer state codes,
 * is left to callers.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

public class MachineEfficiencyMessage {
    /**
     * Paired with airCoefficientStandard; both are primitive floats, so an unset value reads as
     * 0.0f rather than null.
     */
    private float airCoefficient;
    private float airCoefficientStandard;
    /**
     * Integer state code stored exactly as given; no range is enforced, and it defaults to 0.
     */
    private int collectState;
    private float efficiency;
    private float efficiencyStandard;
    private int id;
    /**
     * Float stored with no unit or bounds applied.
     */
    private float loadRate;
    /**
     * Kept separate from collectState; its setter also accepts any int.
     */
    private int runState;
    private float smokeTemperature;
    private float smokeTemperatureStandard;

    public float getAirCoefficient() {
        return airCoefficient;
    }

    public float getAirCoefficientStandard() {
        return airCoefficientStandard;
    }

    public int getCollectState() {
        return collectState;
    }

    public float getEfficiency() {
        return efficiency;
    }

    public float getEfficiencyStandard() {
        return efficiencyStandard;
    }

    public int getId() {
        return id;
    }

    public float getLoadRate() {
        return loadRate;
    }

    public int getRunState() {
        return runState;
    }

    public float getSmokeTemperature() {
        return smokeTemperature;
    }

    public float getSmokeTemperatureStandard() {
        return smokeTemperatureStandard;
    }

    public void setAirCoefficient(float airCoefficient) {
        this.airCoefficient = airCoefficient;
    }

    public void setAirCoefficientStandard(float airCoefficientStandard) {
        this.airCoefficientStandard = airCoefficientStandard;
    }

    public void setCollectState(int collectState) {
        this.collectState = collectState;
    }

    public void setEfficiency(float efficiency) {
        this.efficiency = efficiency;
    }

    public void setEfficiencyStandard(float efficiencyStandard) {
        this.efficiencyStandard = efficiencyStandard;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoadRate(float loadRate) {
        this.loadRate = loadRate;
    }

    public void setRunState(int runState) {
        this.runState = runState;
    }

    public void setSmokeTemperature(float smokeTemperature) {
        this.smokeTemperature = smokeTemperature;
    }

    public void setSmokeTemperatureStandard(float smokeTemperatureStandard) {
        this.smokeTemperatureStandard = smokeTemperatureStandard;
    }
}
