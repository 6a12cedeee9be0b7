/*
 * Command-line entry that plays a scripted game session headlessly. main() reads the script path
 * and screen size, places them in system properties and runs the Session test through JUnitCore,
 * which creates the test class itself and so cannot take arguments. Session runs under the
 * Robolectric runner, builds a Driver, feeds it the script line by line and prints the state after
 * each step. The exit code is 1 when the test failed.
 */
package com.calnetra.launcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the game under Robolectric, the Android host here, and plays a script of input lines,
 * printing the game's state after each. Arguments: [script] [--size WIDTHxHEIGHT].
 */
public class Play {
    private static final String EXAMPLE = "src/launcher/example.txt";

    public static void main(String[] args) {
        String script = EXAMPLE;
        String size = "800x480";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--size")) {
                // --size takes the next argument, which must exist; any other argument becomes the
                // script, the last one winning.
                size = args[++i];
            } else {
                script = args[i];
            }
        }
        System.setProperty("play.script", script);
        System.setProperty("play.size", size);
        boolean ok = true;
        for (Failure f : JUnitCore.runClasses(Session.class).getFailures()) {
            System.err.println(f.getTrace());
            ok = false;
        }
        // Failure traces go to stderr and make the exit status 1.
        System.exit(ok ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void play() throws IOException {
            // Expects WIDTHxHEIGHT, e.g. 800x480 gives 800 and 480.
            String[] size = System.getProperty("play.size").split("x");
            Driver driver = new Driver(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            System.out.println("> start\n" + driver.state());
            for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
                // Only lines starting with # in the first column are skipped; an indented # line
                // reaches run() and throws.
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                driver.run(line);
                System.out.println("> " + line + "\n" + driver.state());
                // Stops the script once the game has closed the activity.
                if (driver.activity().isFinishing()) {
                    break;
                }
            }
        }
    }
}
