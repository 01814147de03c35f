/*
 * A plain holder for one share target's label and package name. Both fields stay null until set,
 * and nothing checks what is assigned to them.
 */
package com.pririra.sweetcam.model;

/**
 * An app that takes ACTION_SEND image/jpeg: its label and package name.
 */
public class ShareTarget {

    private String label;
    private String packageName;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
