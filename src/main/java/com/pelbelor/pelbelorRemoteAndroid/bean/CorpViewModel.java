/*
 * Plain record describing one corporation, with public mutable fields and no behaviour; unset
 * strings stay null and the two ints stay zero.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

public class CorpViewModel {
    public String address;
    public String contact;
    public int corpType;
    public int id;
    public String industry;
    public String legalName;
    public String name;
    public String orgCode;
    public String postCode;
    public String prop;
    public String safeIndustryName;
    public String safePersonName;
}
