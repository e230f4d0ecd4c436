/*
 * Holder for two string lists that has only getters; getSize counts labels alone, so the length of
 * series is never checked.
 */
package com.pelbelor.pelbelorRemoteAndroid.bean;

import java.util.ArrayList;

public class HistoryData {
    private ArrayList<String> labels;
    private ArrayList<String> series;

    public ArrayList<String> getLabels() {
        return labels;
    }

    public ArrayList<String> getSeries() {
        return series;
    }

    /**
     * Throws NullPointerException when labels was never filled in.
     */
    public int getSize() {
        return labels.size();
    }
}
