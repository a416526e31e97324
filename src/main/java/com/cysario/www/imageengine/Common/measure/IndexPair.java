package com.cysario.www.imageengine.Common.measure;

/**
 * A row and column index pair, -1 when unset.
 *
 */
public class IndexPair {
    /**
     * Check for -1 before using either value as an index.
     */
    public int row = -1;
    public int column = -1;
}
