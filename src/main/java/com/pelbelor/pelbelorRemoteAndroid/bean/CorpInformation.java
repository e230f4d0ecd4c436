/*
 * Mutable holder for a corporation's numeric type code and id, reached only through its getters
 * and setters; both start at zero.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

public class CorpInformation {
    private int corpType;
    private int id;

    public int getCorpType() {
        return corpType;
    }

    public int getId() {
        return id;
    }

    public void setCorpType(int corpType) {
        this.corpType = corpType;
    }

    public void setId(int id) {
        this.id = id;
    }
}
