/*
 * Holds a Path together with the Paint it is paired with; both start null and are set and read
 * through plain accessors.
 */
package com.raltevo.trungviet;

import android.graphics.Paint;
import android.graphics.Path;

public class PaintState {

    private Path path;
    private Paint paint;

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
