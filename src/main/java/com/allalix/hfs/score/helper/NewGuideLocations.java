/*
 * Records the window position, size and margins of views, in the order they are added, along with
 * a step counter. Each Location is keyed by its insertion index, so addLocation calls must follow
 * the intended step order. SparseArray is not Serializable, so the map is transient and is written
 * by hand as a count followed by key/value pairs. stepIndex goes through default serialization.
 */
package com.allalix.hfs.score.helper;

import android.util.SparseArray;
import android.view.View;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class NewGuideLocations implements Serializable {

    private transient SparseArray<Location> locations = new SparseArray<>();

    private int stepIndex = 0;

    public NewGuideLocations() {}

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // A null map is written as zero entries, so reading always finds a count.
        int size = locations == null ? 0 : locations.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(locations.keyAt(i));
            out.writeObject(locations.valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        int size = in.readInt();
        // Deserialization leaves this transient field null, because field initializers are not
        // run, so it is recreated here. Entries must be read in the same order writeObject wrote
        // them.
        locations = new SparseArray<>();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            locations.put(key, (Location) in.readObject());
        }
    }

    public void addLocation(View view, int marginW, int marginH) {
        if (locations == null) {
            locations = new SparseArray<>();
        }
        int[] location = new int[2];
        // Coordinates are window pixels, with x at index 0 and y at index 1; a view not yet laid
        // out reports zero width and height.
        view.getLocationInWindow(location);
        Location info = new Location();
        info.setLocations(location);
        info.setHeight(view.getHeight());
        info.setWidth(view.getWidth());
        info.setMarginW(marginW);
        info.setMarginH(marginH);
        // The key is the current count, so keys run 0, 1, 2… in call order; e.g. the third view
        // added is stored under key 2.
        locations.put(locations.size(), info);
    }

    public static final class Location implements Serializable {
        private int[] locations = new int[2];
        private int height = 0;
        private int width = 0;
        private int marginW = 0;
        private int marginH = 0;

        public int getHeight() {
            return height;
        }

        public int[] getLocations() {
            return locations;
        }

        public int getMarginH() {
            return marginH;
        }

        public int getMarginW() {
            return marginW;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setLocations(int[] locations) {
            this.locations = locations;
        }

        public void setMarginH(int marginH) {
            this.marginH = marginH;
        }

        public void setMarginW(int marginW) {
            this.marginW = marginW;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public SparseArray<Location> getLocations() {
        return locations;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public void increaseStepIndex() {
        stepIndex++;
    }

    public void addLocation(View view) {
        addLocation(view, 0, 0);
    }
}
