package nova.js;

/**
 * Sorting with compareTo puts the last occurrence in the source first. Two occurrences with the
 * same line and start compare equal.
 */
public class NameOccurrence implements Comparable {
  String name;
  int line;
  /**
   * start and end are column positions within the line.
   */
  int start;
  int end;
  public NameOccurrence(String name, int line, int start, int end){
    this.name = name;
    this.line = line;
    this.start = start;
    this.end = end;
  }
  
  // Orders by descending line, then by descending start:
  // -1 if this comes after other, 0 if the positions are the same,
  // 1 if this comes before other. The end is not compared.
  public int comparePosition(NameOccurrence other){    
    if (line > other.line) return -1;
    if (line < other.line) return 1;
    if (start > other.start) return -1;
    if (start < other.start) return 1;
    return 0;
  }
  
  public String toString(){
    return String.format("[%s: l:%d s:%d e:%d]",name,line,start,end);
  }
  
  public int compareTo(Object other) {
    return this.comparePosition((NameOccurrence)other);
  }
}
