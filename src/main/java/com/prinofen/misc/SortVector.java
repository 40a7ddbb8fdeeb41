package com.prinofen.misc;

import java.util.Vector;

/**
 * A Vector that can order its elements with a Compare object.
 */
public class SortVector extends Vector {

    /**
     * The ordering of the elements.
     */
    private Compare compare;

    /**
     * Creates an empty vector ordered by the specified Compare object.
     */
    public SortVector(Compare compare) {
        this.compare = compare;
    }

    /**
     * Orders the elements with the Compare object.  Equal elements keep their
     * relative order (insertion sort).
     */
    public synchronized void sort() {
        for (int i = 1; i < elementCount; i++) {
            Object x = elementData[i];
            int j = i;
            while (j > 0 && compare.lessThan(x, elementData[j-1])) {
                elementData[j] = elementData[j-1];
                j--;
            }
            elementData[j] = x;
        }
    }
}
