/*
 * Contract for anything that can report the Entity it is bound to.
 */
package nova.visual.doc.util;

import nova.common.Entity;

public interface ValueSource {
	public Entity getBinding();
}
