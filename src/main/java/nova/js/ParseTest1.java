/*
 * Parses a fixed JavaScript file with Rhino's own Parser and prints the AstRoot it returns.
 * parseFile uses a default CompilerEnvirons and that environment's error reporter, and names the
 * source by its canonical path.
 */
package nova.js;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstRoot;

public class ParseTest1 {
  private static AstRoot parseFile(File log) throws IOException{
    Reader in = new FileReader(log);
    CompilerEnvirons env = new CompilerEnvirons();
    ErrorReporter reporter = env.getErrorReporter();
    Parser parser = new Parser(env,reporter);
    String sourceURI = null;
    try {
      // Getting the canonical path can fail with an I/O error; the plain path string is the
      // fallback, so parsing still goes ahead.
      sourceURI = log.getCanonicalPath();
    } catch (IOException e) {
      sourceURI = log.toString();
    }
    int lineno = 1;
    AstRoot result;
    try {
      result = parser.parse(in, sourceURI, lineno);
    } finally {
      // Closing the reader in finally releases the file even when parse throws.
      in.close();
    }
    
    return result;    
  }
  
  public static void main(String[] args){
    File log = new File("bin/nova/js/test.js");
    try {
      AstRoot result = parseFile(log);
      System.out.println(result);
    } catch (IOException e) {
      e.printStackTrace();
    }
    
  }

}
