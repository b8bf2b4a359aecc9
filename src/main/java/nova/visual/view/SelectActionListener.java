package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class SelectActionListener implements ActionListener {
    final GraphView panel;
    
    SelectActionListener(GraphView panel, JButton selectButton) {
        this.panel = panel;
        // Registers itself on the button, so the creator need not add it.
        selectButton.addActionListener(this);
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Asks for a file name for the selected tab, then saves that tab's data under it.
        String fileName = panel.loadFromFile(panel.tabbedPane.getSelectedIndex());
        panel.saveCsv(fileName);
    }
};
