/*
 * Checks that the app's startup, which Robolectric runs before the test, leaves three non-empty
 * executables in the files directory, and that the installed killall really runs on this machine.
 */
package com.seldator.wifiperfandroid.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest {

    @Test
    public void appStartInstallsTheExecutablesRunnable() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : new String[]{"iperf3_server", "killall", "iperf3_server_old_v"}) {
            File executable = new File(files, name);
            assertTrue(name, executable.length() > 0 && executable.canExecute());
        }
        // Starting killall as a host process with --version and requiring exit status 0 shows the
        // binary can run here, not only that its file is marked executable.
        Process killall = new ProcessBuilder(files + "/killall", "--version").start();
        assertEquals(0, killall.waitFor());
    }
}
