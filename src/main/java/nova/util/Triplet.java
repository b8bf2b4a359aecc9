/*
 * Holds three public, mutable object slots and gives them value equality: two triplets are equal
 * when each pair of slots is equal by Objects.equals, nulls included. The hash scales the earlier
 * non-null slots by powers of two and adds the later ones.
 */
package nova.util;

import java.util.Objects;

public class Triplet {
    public Object first, second, third;

    public Triplet(final Object f, final Object s, final Object t) {
        first = f;
        second = s;
        third = t;
    }

    @Override
    public int hashCode() {
        if (first == null && second == null && third == null) {
            return super.hashCode();
        } else if (first == null && second == null) {
            return third.hashCode();
        } else if (first == null && third == null) {
            return second.hashCode();
        } else if (second == null && third == null){
            return first.hashCode();
        } else if (first == null) {
            return second.hashCode() * 0x10000 + third.hashCode();
        } else if (third == null) {
            return first.hashCode() * 0x10000 + second.hashCode();
        } else if (second == null) {
            return first.hashCode() * 0x10000 + third.hashCode();
        } else {
            // Example: hashes 1, 2 and 3 give 1*65536 + 2*256 + 3 = 66051; with the second slot
            // null, 1 and 3 give 65539.
            return first.hashCode() * 0x10000 + second.hashCode() * 0x100 + third.hashCode();
        }
    }

    @Override
    public String toString() {
        return String.format("[%s %s %s]", first.toString(), second.toString(), third.toString());
    }

    @Override
    public boolean equals(final Object that) {
        return that instanceof Triplet
                && Objects.equals(((Triplet) that).first, first)
                && Objects.equals(((Triplet) that).second, second)
                && Objects.equals(((Triplet) that).third, third);
    }
}
