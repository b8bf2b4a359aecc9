/*
 * A Runnable that, when run, selects a fixed index in the list of the owning search listener; that
 * listener queues it with invokeLater.
 */
package nova.util;

public class ListIndexSelector implements Runnable {
    private int i;

    final ListSearchDocumentListener owner;

    public ListIndexSelector(final ListSearchDocumentListener owner,
            final int i) {
        super();
        this.owner = owner;
        this.i = i;
    }

    @Override
    public void run() {
        owner.list.setSelectedIndex(i);
    }
}
