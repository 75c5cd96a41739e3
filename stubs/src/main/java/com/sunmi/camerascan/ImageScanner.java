// Stand-in for com.sunmi.camerascan.ImageScanner: the Sunmi camera decoder; it decodes nothing here (0 symbols per frame).
package com.sunmi.camerascan;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private final List<Symbol> results = new ArrayList<>();

    /**
     * Ignored here; the real decoder applies the setting.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of symbols found in the frame. */
    public int scanImage(Image image) {
        results.clear();
        return results.size();
    }

    public Iterable<Symbol> getResults() {
        return results;
    }
}
