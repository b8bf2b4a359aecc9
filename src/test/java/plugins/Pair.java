package plugins;

import nova.exception.ModelException;
import nova.visual.NVFrame;
import nova.visual.doc.DocGroup;
import nova.visual.doc.DocItem;

/** A plugin group for the tests: two items, bound when the group joins a diagram. */
public class Pair extends DocGroup {
	public static String icon = "doubler.gif";

	public Pair(String name, Integer id, NVFrame frame) throws ModelException {
		super(name, id, frame);
		init();
		addItem(new Item(this, "first"));
		addItem(new Item(this, "second"));
	}

	@Override
	public int getSize() {
		return 0;
	}

	@Override
	public int getDepth() {
		return 0;
	}

	static class Item extends DocItem {
		Item(DocGroup owner, String base) throws ModelException {
			super(owner, base);
		}

		@Override
		public String getType() {
			return "term";
		}
	}
}
