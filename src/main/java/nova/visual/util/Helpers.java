package nova.visual.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import nova.visual.CircuitCanvas;

public class Helpers {

  //---------------------------------------------------
  // general-purpose utilities
  //---------------------------------------------------
  public static boolean isLeftButton(MouseEvent event) {
    return (event.getButton() == MouseEvent.BUTTON1);
  }

  public static boolean isRightButton(MouseEvent event) {
    // A click with Control held counts as a right click, whatever the button.
    return (event.getButton() == MouseEvent.BUTTON3) || event.isControlDown();
  }
  /**
   * @return the base name of this file as a String, without extension
   */
  public static String getBaseName(File file) {
    return stripExtension(file.getName());
  }
  public static String stripExtension(String name) {
    // Only the last dot is cut: "a.b.c" gives "a.b" and ".rc" gives "".
    int p = name.lastIndexOf('.');
    if (p == -1) return name;
    return name.substring(0,p);
  }

  /**
   * Scramble a String: each character after the first is multiplied by 17 modulo 128.
   *
   * @return  the transformed String
   */
  public static String transform(String value) {
    StringBuffer buffer = new StringBuffer();
    CharacterIterator it = new StringCharacterIterator(value);

    // The first next() moves past the first character. An input of zero or one characters gives
    // "".
    for (char c = it.next(); c != CharacterIterator.DONE; c = it.next()) {
      // For example, c = 65 gives 1105 % 128 = 81. Results always lie in 0..127.
      buffer.append((char)((c*17)%128));
    }
    return buffer.toString();
  }

  /**
   * Return the root cause of this Throwable.
   */
  public static Throwable getRootCause(Throwable exception) {
    Throwable parent = exception.getCause();

    // Follows getCause() until it returns null; the innermost throwable is returned.
    return (parent == null)? exception: getRootCause(parent);
  }

  /**
   * Return a new array holding the elements of more, followed by those of tail.
   */
  public static Object[] concat(Object[] tail, Object ... more) {
    int cap = more.length;
    Object[] result = new Object[tail.length + cap];

    for (int i = 0; i < cap; i++) result[i] = more[i];
    for (int i = 0; i < tail.length; i++) result[i + cap] = tail[i];
    return result;
  }

  /**
   * Convert a Double, Integer or Boolean to an Integer; doubles are truncated, booleans give 1 or 0.
   * 
   * @return  Integer   the numeric value
   * @throws  RuntimeException for any other value
   */
  public static Integer toInteger(Object arg) {
    // intValue() truncates toward zero: 2.9 gives 2 and -2.9 gives -2. A null argument falls
    // through to the exception.
    if (arg instanceof Double) return (int)((Double)arg).intValue();
    if (arg instanceof Integer) return (Integer)arg;
    if (arg instanceof Boolean) {
      boolean val = ((Boolean)arg).booleanValue();

      return val? 1: 0;
    }
    throw new RuntimeException("Cannot convert to number: " + arg);
  }

  /**
   * Convert a Double, Integer or Boolean to a Double; booleans give 1.0 or 0.0.
   * 
   * @return  Double  the numeric value
   * @throws  RuntimeException for any other value
   */
  public static Double toDouble(Object arg) {
    if (arg instanceof Double) return (Double)arg;
    if (arg instanceof Integer) return (double)((Integer)arg).intValue();
    if (arg instanceof Boolean) {
      boolean val = ((Boolean)arg).booleanValue();

      return val? 1.0: 0.0;
    }
    throw new RuntimeException("Cannot convert to number: " + arg);
  }

  /**
   * Any non-zero number is true. NaN also differs from 0.0, so it gives true.
   */
  public static Boolean toBoolean(Object arg) {
    if (arg instanceof Boolean) return (Boolean)arg;
    if (arg instanceof Integer) return ((Integer)arg).intValue() != 0? true: false;
    if (arg instanceof Double) return ((Double)arg).doubleValue() != 0.0? true: false;
    throw new RuntimeException("Cannot convert to boolean: " + arg);
  }

  /**
   * Compute the location within the given CircuitCanvas, of the top-left corner of the given component.
   */
  public static Point getLocationIn(Component c, CircuitCanvas canvas) {

    // Sums the x and y offsets up the parent chain. If the canvas is not an ancestor, the result
    // is relative to the top-level container.
    if ((c == null) || c.equals(canvas)) return new Point(0, 0);
    
    Point p = getLocationIn(c.getParent(), canvas);

    return new Point(c.getX() + p.x, c.getY() + p.y);
  }

  /**
   * Format a value for display; doubles are shown with three significant digits.
   *
   * @return  String
   */
  public static String formatValue(Object a) {
    if (a instanceof Double) {
      // %1.3g keeps three significant digits: 0.5 gives "0.500" and 1234.5 gives "1.23e+03". The
      // decimal separator follows the default locale.
      String s = String.format("%1.3g", a);
      return s;
    }
    // A null argument throws NullPointerException here.
    return a.toString();
  }
  public static String joinValues(Object[] values) {
    StringBuffer buffer = new StringBuffer(); 
    for (Object o: values)
      buffer.append(o+" ");
    // trim() also strips leading or trailing whitespace from the first and last values' own text.
    return buffer.toString().trim();
  }

  /**
   * Join Colors as space-separated "r,g,b" triples.
   *
   * @return  String
   */
  public static String joinColors(Color[] values) {
    StringBuffer buffer = new StringBuffer();

    for (Color color: values) {
      // Alpha is dropped: opaque or translucent red both give "255,0,0".
      buffer.append(String.format("%d,%d,%d ", color.getRed(), color.getGreen(), color.getBlue()));
    }
    return buffer.toString().trim();
  }

}
