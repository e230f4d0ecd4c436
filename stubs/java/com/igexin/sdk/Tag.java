// Stand-in for the Getui push SDK's Tag: a name the push client is tagged with.
package com.igexin.sdk;

public class Tag {
    String name;

    public void setName(String name) {
        this.name = name;
    }
}
