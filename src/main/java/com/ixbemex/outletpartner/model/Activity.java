/*
 * Pairs a name string with a Class object; the no-arg constructor leaves both null.
 */
package com.ixbemex.outletpartner.model;

public class Activity {
    public String name;
    public Class<?> cls;

    public Activity() {
    }

    public Activity(String name, Class<?> cls) {
        this.name = name;
        this.cls = cls;
    }
}
