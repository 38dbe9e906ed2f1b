/*
 * Checks the update check against a local updates file. An installed version older than the newest
 * entry runs the update action with that version and its URL; an equal version runs the no-update
 * action without a version. check() builds a fresh action for each call, wires two Recorders, runs
 * it and waits on the event thread before returning one of them.
 */
package com.daltevex.util.update;

import com.daltevex.application.SimpleVersionModel;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CheckForUpdateActionTest {

    /** Remembers the version it was run with; "none" when run without one. */
    private static class Recorder extends AbstractAction {
        /**
         * Stays null until the action runs, so null means "not run".
         */
        String run;

        public void actionPerformed(ActionEvent e) {
            run = getValue(CheckForUpdateAction.VERSION) == null ? "none" : (String) getValue(CheckForUpdateAction.VERSION);
        }
    }

    @Test
    public void aNewerVersionRunsTheUpdateActionAndAnEqualOneTheNoUpdateAction() throws Exception {
        final File file = File.createTempFile("updates", ".xml");
        file.deleteOnExit();
        // Entries out of order: 1.10.0 is newest when compared part by part (10 > 9), although as
        // text it sorts before "1.9.22"; 1.9.30 is newer than 1.9.22 but older than 1.10.0.
        Files.write(file.toPath(), ("<updates><update version=\"1.9.22\" url=\"http://a/old\"/>"
                + "<update version=\"1.10.0\" url=\"http://a/new\"/><update version=\"1.9.30\" url=\"http://a/x\"/></updates>").getBytes("UTF-8"));

        final Recorder update = check(file, "1.9.22", true);
        assertEquals("1.10.0", update.run);
        assertEquals("http://a/new", update.getValue(CheckForUpdateAction.URL));
        // With a newer version found, the no-update action never runs.
        assertNull(check(file, "1.9.22", false).run);

        assertNull(check(file, "1.10.0", true).run);
        // "none" shows the no-update action ran without a VERSION value.
        assertEquals("none", check(file, "1.10.0", false).run);
    }

    /** Runs a check off the event thread; returns the update recorder or the no-update one. */
    private static Recorder check(File file, String version, boolean wantUpdate) throws Exception {
        final CheckForUpdateAction action = new CheckForUpdateAction(file.toURI().toString(), new SimpleVersionModel(version), false, null);
        final Recorder update = new Recorder();
        final Recorder noUpdate = new Recorder();
        action.setUpdateAction(update);
        action.setNoUpdateAction(noUpdate);
        action.actionPerformed(null);
        // An empty task: invokeAndWait returns only after tasks queued earlier on the event thread
        // have run, so the recorders are read after the check has delivered its result.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return wantUpdate ? update : noUpdate;
    }
}
