/*
 * Holds one header's title, its start index in the wrapped list and its flat row, which
 * setSections fills in.
 */
package com.velsaren.gesturelauncher.ui.adapter;

public class SectionItem {

    int flatPosition;
    int sourcePosition;
    CharSequence title;

    public SectionItem(int sourcePosition, CharSequence title) {
        this.sourcePosition = sourcePosition;
        this.title = title;
    }
}
