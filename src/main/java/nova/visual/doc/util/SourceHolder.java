/*
 * Marker for value sources that AbstractDocNode adds directly to its connections.
 */
package nova.visual.doc.util;

public interface SourceHolder extends ValueSource {
	
}
