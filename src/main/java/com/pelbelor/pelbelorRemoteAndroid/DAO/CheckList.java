/*
 * Plain value object for one CHECK_LIST row, read and written by CheckListDao. It has no setters,
 * so fields are set only by the four-argument constructor, whose parameter order matches the
 * table's column order.
 */
package com.pelbelor.pelbelorRemoteAndroid.DAO;

public class CheckList {
    private String mainTitle;
    private String subTitle;
    private Integer id;
    private Integer equipmentType;

    public CheckList() {
    }

    public CheckList(String mainTitle, String subTitle, Integer id, Integer EquipmentType) {
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        this.id = id;
        this.equipmentType = EquipmentType;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Integer getId() {
        return id;
    }

    public Integer getEquipmentType() {
        return equipmentType;
    }
}
