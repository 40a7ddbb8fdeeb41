package com.prinofen.misc;

/**
 * The ordering used by a SortVector.
 */
public interface Compare {

    /**
     * Returns true if x is ordered strictly before y.
     */
    boolean lessThan(Object x, Object y);

    /**
     * Returns true if x is ordered before y or at the same place.
     */
    boolean lessThanOrEqual(Object x, Object y);
}
