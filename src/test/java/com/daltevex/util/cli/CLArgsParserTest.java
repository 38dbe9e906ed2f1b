package com.daltevex.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class CLArgsParserTest {

    // a part of the program's option table
    private static final CLOptionDescriptor[] TABLE = {
        new CLOptionDescriptor("language", 2, 'l', "Set the default language"),
        new CLOptionDescriptor("expert", 8, 'e', "Run TreeMap in expert mode"),
        new CLOptionDescriptor("disable-logging", 8, 'g', "Disable logging window"),
        new CLOptionDescriptor("help", 8, 'h', "Show the help"),
        new CLOptionDescriptor("color", 2, 'c', "Set the variable to use for coloring"),
        new CLOptionDescriptor("colormap", 2, 1, "Set the colormap to use"),
    };

    private static String parse(String... args) {
        final CLArgsParser parser = new CLArgsParser(args, TABLE);
        if (parser.getErrorString() != null) {
            return "error";
        }
        final StringBuilder sb = new StringBuilder();
        for (CLOption o : (Vector<CLOption>) parser.getArguments()) {
            sb.append(o.getId() < 32 ? String.valueOf(o.getId()) : String.valueOf((char) o.getId()))
                    .append('=').append(o.getArgument()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void valuesFlagsAndPlainArguments() {
        assertEquals("l=de l=fr l=es l=pt", parse("-l", "de", "-lfr", "--language", "es", "--language=pt"));
        assertEquals("e=null g=null h=null", parse("-eg", "--help"));
        assertEquals("c=Sales 1=Rainbow 0=data.txt", parse("-c", "Sales", "--colormap", "Rainbow", "data.txt"));
        assertEquals("e=null 0=-l", parse("-e", "--", "-l"));
        // a repeated option gives one item each time
        assertEquals("c=A c=B e=null e=null", parse("-c", "A", "-c", "B", "-e", "-e"));
    }

    @Test
    public void errors() {
        assertEquals("Unknown option -x", new CLArgsParser(new String[] {"-x"}, TABLE).getErrorString());
        assertEquals("Unknown option --colour", new CLArgsParser(new String[] {"--colour", "a"}, TABLE).getErrorString());
        assertEquals("Missing argument to option --language", new CLArgsParser(new String[] {"--language"}, TABLE).getErrorString());
        assertEquals("error", parse("-e", "-l"));
        assertEquals("error", parse("--help=x"));
        // ids below 32 have no short form
        assertEquals("error", parse("-\u0001", "x"));
        assertNull(new CLArgsParser(new String[0], TABLE).getErrorString());
    }
}
