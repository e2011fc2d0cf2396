/*
 * Mutable holder for a labelled array of numeric samples with unit, length, offset and count.
 */
package app.model;

public final class SeriesData {

    public String label;
    public String unit;
    public double[] samples;
    public int length;
    public int offset;
    public int count;
}
