/*
 * Holds a status and a list of Prediction entries, each with types and a description.
 * ResponseOKStatus is true only when status is "OK" in any letter case, and false when status is
 * null.
 */
package com.jalvivex.jalvivex.models;

import java.util.List;

public class AutoComplete {

    public List<Prediction> predictions;
    public String status;

    public List<Prediction> getPredictions() {
        return predictions;
    }

    public boolean ResponseOKStatus() {
        return "OK".equalsIgnoreCase(status);
    }

    public static class Prediction {
        public List<String> types;

        public String description;

        public List<String> getTypes() {
            return types;
        }

        public String getDescription() {
            return description;
        }
    }
}
