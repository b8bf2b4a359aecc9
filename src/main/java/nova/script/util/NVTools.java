package nova.script.util;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;

public class NVTools {
    public static boolean isButton1(MouseEvent evt) {
        return (evt.getButton() == 1);
    }

    /**
     * Control held with any button also counts.
     */
    public static boolean isButton3(MouseEvent evt) {
        return (evt.getButton() == 3 || evt.isControlDown());
    }

    public static String unExtend(File f) {
        return unExtend(f.getName());
    }

    /**
     * Cuts at the last dot: "a.tar.gz" gives "a.tar", ".profile" gives "", and a name without a
     * dot is returned as is.
     */
    public static String unExtend(String s) {
        int n = s.lastIndexOf('.');
        if (n == -1) {
            return s;
        }
        else {
            return s.substring(0, n);
        }
    }

    /**
     * A really wimpy encryption method; the first character is skipped
     *
     * @param s a String
     * @return the encoded String
     */
    public static String enc(String s) {
        StringBuffer b = new StringBuffer();
        CharacterIterator iterator = new StringCharacterIterator(s);
        char c = iterator.next();
        while (c != CharacterIterator.DONE) {
            // Each output char is (c * 17) % 128, always below 128: 'a' (97) gives 1649 % 128 =
            // 113, 'q'. Input of 0 or 1 chars gives "".
            b.append((char) ((c * 17) % 128));
            c = iterator.next();
        }
        return b.toString();
    }

    /**
     * Bypasses the Exceptions in a "causal chain" and just gets to the last
     * one.
     *
     * @param e Exception
     * @return the last Exception in a causal chain
     */
    public static Throwable causeOf(Throwable e) {
        Throwable t = e.getCause();
        // Returns e itself when it has no cause.
        return t == null ? e : causeOf(t);
    }

    /**
     * Used to pass parameters as Object[].
     *
     * @param args the parameters to use
     * @param fix  an Object[] that will be added to the following
     * @return an array with fix added at the beginning
     */
    public static Object[] applyFix(Object[] args, Object... fix) {
        // Example: args [a, b] with fix x gives [x, a, b]. args must not be null.
        int n = fix.length;
        Object[] ret = new Object[args.length + n];
        for (int i = 0; i < n; i++) {
            ret[i] = fix[i];
        }
        for (int i = 0; i < args.length; i++) {
            ret[i + n] = args[i];
        }
        return ret;
    }

    public static String valToString(Object x) {
        if (x instanceof Double) {
            // Three significant digits: 3.14159 gives "3.14", 1234.5 gives "1.23e+03". x must not
            // be null.
            return String.format("%1.3g", x);
        }
        else {
            return x.toString();
        }
    }

    public static String listToString(Object[] list) {
        StringBuffer b = new StringBuffer();
        for (Object c : list) {
            // null elements print as "null"; trim also strips whitespace at the outer ends of the
            // first and last items.
            b.append(c + " ");
        }
        return b.toString().trim();
    }

    public static String colorsToString(Color[] ca) {
        StringBuffer b = new StringBuffer();
        for (Color c : ca) {
            // Alpha is dropped: red and blue give "255,0,0 0,0,255".
            b.append(String.format("%d,%d,%d ", c.getRed(), c.getGreen(), c.getBlue()));
        }
        return b.toString().trim();
    }

    /**
     * Strips file information out of an error message.
     *
     * @param s a String, usually an exception error message
     * @return clean version of s
     */
    public static String cleanError(String s) {
        if (s == null) {
            return null;
        }
        int n = s.indexOf("(file");
        // Keeps the space before the cut: "Bad value (file x.js)" gives "Bad value ".
        return n >= 0 ? s.substring(0, n) : s;
    }

    /**
     * Listener for actions and changes in an option pane dialog.
     */
    public interface OptionPaneAction extends ActionListener, ChangeListener {
        public void setOptionPane(JOptionPane p, JDialog d);
    }
}
