package com.daltevex.util.swing;

import java.io.File;
import javax.swing.JFileChooser;

/**
 * The program's file chooser, opening in the given folder.
 */
public class MFileChooser extends JFileChooser {

    public MFileChooser(File currentDirectory) {
        super(currentDirectory);
    }
}
