/*
 * Holds one name, which is null until set.
 */
package com.mobile.androidapprecharge;

public class GridItem {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
