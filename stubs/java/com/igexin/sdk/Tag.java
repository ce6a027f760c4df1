// Stand-in for the Getui push SDK's Tag (com.igexin.sdk), because no registry serves it.
package com.igexin.sdk;

public class Tag {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
