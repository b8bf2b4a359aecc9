package nova.visual.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import nova.util.ConnectionSet;

import org.junit.jupiter.api.Test;

/** Swapping a model chip for another: which chips fit, and where the wires go. */
class DiagramRootTest {

	/** A model chip with the given pin counts whose wires live in the given set. */
	static ClockChip chip(String name, int inputs, int outputs, ConnectionSet wires) {
		ClockChip chip = new ClockChip(name, 0, null) {
			@Override
			public ConnectionSet getConnectionSet() {
				return wires;
			}
		};
		chip.setStart(inputs);
		chip.setCount(outputs);
		return chip;
	}

	@Test
	void replacementTakesOverEveryWirePinByPin() {
		ConnectionSet wires = new ConnectionSet();
		ClockChip source = chip("source", 0, 1, wires);
		ClockChip sink = chip("sink", 1, 0, wires);
		ClockChip old = chip("old", 1, 1, wires);
		wires.connect(source, 0, old, 0);
		wires.connect(old, 1, sink, 0);

		DiagramRoot same = chip("same", 1, 1, wires);
		assertFalse(old.isCompatibleWith(chip("wider", 2, 1, wires)));
		assertTrue(old.isCompatibleWith(same));

		old.removeFrom(same);
		assertEquals(0, old.getValues(0).length + old.getValues(1).length);
		assertSame(source, same.getValues(0)[0].getBinding());
		assertSame(sink, same.getValues(1)[0].getBinding());
		assertEquals(0, same.getValues(1)[0].getIndex().intValue());
	}
}
