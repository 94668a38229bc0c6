// Stand-in for MPAndroidChart: a data set of pie slices.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    private float sliceSpace;
    private float selectionShift;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float spaceDp) {
        // MPAndroidChart clamps this to 0–20 dp and converts it to pixels.
        sliceSpace = spaceDp;
    }

    public void setSelectionShift(float shiftDp) {
        selectionShift = shiftDp;
    }
}
