package nova.util;

/**
 * Forms of element names. A name is stored with '_' where the user sees a space ("birth rate" is
 * kept as "birth_rate"), and a numbered name carries its number after a last '_' ("rate_2").
 */
public class NameUtil {

    /**
     * The stored form of a name as typed: trimmed, each space an underscore. null stays null.
     */
    public static String normalize(String name) {
        return name == null ? null : name.trim().replace(' ', '_');
    }

    /**
     * The name without its "_n" number: "rate_2" gives "rate"; "birth_rate" and "rate" stay.
     */
    public static String toBaseName(String name) {
        int k = name.lastIndexOf('_');
        if (k <= 0 || k == name.length() - 1) {
            return name;
        }
        for (int i = k + 1; i < name.length(); i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return name;
            }
        }
        return name.substring(0, k);
    }

    /**
     * The base name given to an element of a kind ("Stock") that has no valid name of its own.
     * It equals the kind name, so the registry always numbers it ("Stock_0", "Stock_1").
     */
    public static String baseNameFor(String type) {
        return normalize(type);
    }
}
