package model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The department's units: the label shown to the user, and the unit name that names the unit's
 * tables and collections.
 */
public final class LabelRegistry {
    /**
     * Built once when the class loads. DatabaseHelper makes tables for every unit name in it.
     */
    public static final LabelRegistry instance = new LabelRegistry();

    /**
     * A LinkedHashMap keeps the units in the order put, so position 1 is "Unit 2" -> "unit2".
     */
    public final Map<String, String> labels = new LinkedHashMap<>();

    private LabelRegistry() {
        labels.put("Unit 1", "unit1");
        labels.put("Unit 2", "unit2");
        labels.put("Unit 3", "unit3");
        labels.put("Unit 4", "unit4");
    }
}
