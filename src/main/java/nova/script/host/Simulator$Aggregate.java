/*
 * A pinned value provider that iterates, cleans up and reports changes per sequence.
 */
package nova.script.host;

import java.util.Collection;

import nova.script.util.PinnedValueProvider;

public interface Simulator$Aggregate extends PinnedValueProvider {

	 Collection getChanges(int sequence);

	 void iterate();

	 void cleanup();
}
