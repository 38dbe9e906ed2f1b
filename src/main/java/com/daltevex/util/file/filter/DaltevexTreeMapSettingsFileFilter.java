package com.daltevex.util.file.filter;

/** A TreeMap settings file (plain XML). */
public class DaltevexTreeMapSettingsFileFilter extends AbstractFileFilter {

    public DaltevexTreeMapSettingsFileFilter() {
        super("TreeMap settings (*.mtms)", "mtms");
    }
}
