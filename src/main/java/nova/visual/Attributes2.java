package nova.visual;

import java.util.HashMap;

/**
 * The attributes of one element as the project loader reads them, by name; absent values are
 * stored as null.
 */
public class Attributes2 extends HashMap<String, Object> {
}
