/*
 * Keeps script text in an NVSyntaxTextArea, reading and writing it through the area and handing
 * out the area's panel for placement in the UI.
 */
package nova.script;

import javax.swing.JPanel;

import nova.script.util.NVSyntaxTextArea;

public class LocalScript {
  
  NVSyntaxTextArea textArea = new NVSyntaxTextArea();
  
  public String getScript() {
    return textArea.getText();
    }
  
  public void setScript(String s) {
    textArea.setText(s);
  }
  
  public JPanel getMain() {
    return textArea.panel;
  }
}
