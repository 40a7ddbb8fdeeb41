package com.prinofen.navigator;

import com.prinofen.misc.Compare;
import com.prinofen.misc.SortVector;
import com.prinofen.vars.VarInfo;

/**
 * Sorts VarInfos based on their name
 */
class VarSortVector {

    /**
     * Orders variables by name, ignoring case.
     */
    static class VarCompare implements Compare {
        public boolean lessThan(Object x, Object y)
        {
            VarInfo vix = (VarInfo) x;
            VarInfo viy = (VarInfo) y;
            int cmp = vix.getName().toLowerCase().compareTo(
                viy.getName().toLowerCase());
            return cmp < 0;
        }
        public boolean lessThanOrEqual(Object x, Object y)
        {
            VarInfo vix = (VarInfo) x;
            VarInfo viy = (VarInfo) y;
            int cmp = vix.getName().toLowerCase().compareTo(
                viy.getName().toLowerCase());
            return cmp <= 0;
        }
    }

    private SortVector sortVector;
    private boolean sorted;

    VarSortVector()
    {
        this.sortVector = new SortVector(new VarCompare());
        sorted = false;
    }

    /**
     * Add the specified VarInfo
     * @param vi
     */
    void addElement(VarInfo vi)
    {
        // Sorting is deferred to the next elementAt, so a batch of adds costs one sort.
        sortVector.addElement(vi);
        // We don't re-sort unless necessary, to save time
        sorted = false;
    } // addElement

    /**
     * Remove all VarInfos
     */
    void removeAllElements()
    {
        // An empty vector needs no sort, so the flag is left as it is.
        sortVector.removeAllElements();
        // Still sorted
    } // removeAllElements

    /**
     * Retrieve a sorted VarInfo
     * @param i index to retrieve
     * @return the VarInfo at that index in name order
     */
    VarInfo elementAt(int i)
    {
        // The lazy sort happens on the first read after any add. Indexes therefore refer to name
        // order.
        if (!sorted) {
            sortVector.sort();
            sorted = true;
        }
        return (VarInfo) sortVector.elementAt(i);
    }

    int size()
    {
        // Size does not depend on order, so no sort is needed here.
        return sortVector.size();
    } // size
}
