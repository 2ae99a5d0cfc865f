package com.velsaren.gesturelauncher.model;

/**
 * One row of a choice dialog: a string resource, a drawable resource and the value stored for it.
 */
public class ItemDialog {
    private final int nameId;
    private final int imageId;
    private final String value;

    public ItemDialog(int nameId, int imageId, String value) {
        this.nameId = nameId;
        this.imageId = imageId;
        this.value = value;
    }

    public int getNameId() {
        return nameId;
    }

    public int getImageId() {
        return imageId;
    }

    public String getValue() {
        return value;
    }
}
