/*
 * Orders SectionItems by ascending start index in the wrapped list, so setSections can number
 * headers in order. Items with the same start compare as equal.
 */
package com.velsaren.gesturelauncher.ui.adapter;

import java.util.Comparator;

class SectionComparator implements Comparator {
    final SectionAdapter adapter;

    SectionComparator(SectionAdapter adapter) {
        this.adapter = adapter;
    }

    public int compareItems(SectionItem lhs, SectionItem rhs) {
        return lhs.sourcePosition == rhs.sourcePosition
                ? 0
                : lhs.sourcePosition < rhs.sourcePosition ? -1 : 1;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        // Both arguments must be SectionItems, or the cast fails.
        return compareItems((SectionItem) lhs, (SectionItem) rhs);
    }
}
