/*
 * Dispatches ProgramView popup choices: any pick first stops the running simulation, then the
 * first item opens the code editor and the second the connection dialog.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {

  final ProgramView view;
  
  
  MenuActionListener( ProgramView view_ ) {
    view = view_;
  }





  @Override
  public void actionPerformed( ActionEvent evt ) {

    view.getFrame().getConsole().stopSim();              
    final String menu = evt.getActionCommand();

    if ( menu.equals( ProgramView.MENU_ITEMS[ 0 ] ) ) {

      view.editCode();


    } else if ( menu.equals( ProgramView.MENU_ITEMS[ 1 ] ) ) {
      view.beginEdit();
    }
  }                       
  
  
  
}
