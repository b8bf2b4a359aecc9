/*
 * Uses a ProjectUndoManager built with two nulls as the project's registry of code models and
 * chips: models are looked up by name without regard to case, renamed and removed, and each new
 * chip of a model takes the next number after the highest one registered.
 */
package nova.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import nova.exception.ModelException;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;

import org.junit.jupiter.api.Test;

class ProjectUndoManagerTest {

	@Test
	void codeModelsAreKeptByNameIgnoringCase() throws ModelException {
		ProjectUndoManager registry = new ProjectUndoManager(null, null);
		CodeModel pond = registry.createModel("pond", null);
		assertSame(pond, registry.createModel("Pond", null));
		// A hyphen is not allowed in a model name, so creation throws.
		assertThrows(ModelException.class, () -> registry.createModel("bad-name", null));

		registry.replaceModel("pond", "big_lake", pond);
		assertEquals("big_lake", pond.getName());
		// Lookup also reads a space as an underscore, so "Big Lake" finds big_lake, while the old
		// name no longer resolves.
		assertSame(pond, registry.findCode("Big Lake"));
		assertNull(registry.findCode("pond"));
		assertSame(pond, registry.removeCodeModel(pond));
		assertNull(registry.findCode("big_lake"));
	}

	@Test
	void chipsOfAModelAreNumberedAcrossTheProject() throws ModelException {
		ProjectUndoManager registry = new ProjectUndoManager(null, null);
		CodeModel pond = registry.createModel("pond", null);
		assertEquals("pond", new CodeChip("x", pond, registry, null).getName());
		CodeChip second = new CodeChip("x", pond, registry, null);
		assertEquals("pond_1", second.getName());

		// a chip read from a file with number 5 makes the next new chip pond_6
		second.setSeqNoOnly(5);
		registry.addElement(second);
		assertEquals("pond_6", new CodeChip("x", pond, registry, null).getName());
	}
}
