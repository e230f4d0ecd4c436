/*
 * Record of a machine's descriptive details in which every value, including the time and power
 * figures, is a public String, so no parsing or unit handling happens here.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

public class MachineDetailModel {
    public String cert;
    public String code;
    public String createTime;
    public String designPow;
    public String endTime;
    public String fuel;
    public String identifier;
    public String media;
    public String modelName;
    public String pos;
    public String startTime;
    public String typeName;
    public String workPow;
    public String workT;
}
