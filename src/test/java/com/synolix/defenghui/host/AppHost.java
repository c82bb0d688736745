/*
 * Runs as a single JUnit test under Robolectric so the app has an Android environment; main runs
 * that test through JUnitCore, prints each failure's trace and exits with 0 or 1. The test builds
 * a Host, launches the app, then reads commands from standard input until quit or end of input and
 * dispatches each to Host. After an action it reports the top activity and the latest toast, while
 * show, blank lines and unknown words skip that report. A RuntimeException from a command is
 * printed and the loop goes on.
 */
package com.synolix.defenghui.host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start command: runs the app in Robolectric, its host here, and lets a person drive it from the terminal,
 * one command per line on standard input (see README). Each command's outcome is printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.HostGeocoder.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    private static final String HELP = "commands: show | tap <id or text>[#n] | tap <x>,<y> | type <id>[#n] <text> | ime <id> | swipe <id>"
            + " | back | rotate | wait <seconds> | shot <file.png> | push <json> | start <activity class> | quit";

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("[host] server at " + host.server.baseUrl() + "\n" + HELP);
        host.launch();
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            // Splitting into at most three words keeps the text for type whole: "type name hello
            // world" gives words[1] "name" and words[2] "hello world".
            String[] words = line.trim().split("\\s+", 3);
            // The argument is everything after the command word, so "tap Sign in" passes "Sign
            // in", whereas words[1] would hold only "Sign".
            String arg = words.length > 1 ? line.trim().split("\\s+", 2)[1] : "";
            try {
                switch (words[0]) {
                    case "":
                        continue;
                    case "quit":
                        host.stop();
                        return;
                    case "show":
                        System.out.print(host.screen());
                        continue;
                    case "tap":
                        host.tap(arg);
                        break;
                    case "swipe":
                        host.swipe(arg);
                        break;
                    case "type":
                        // A bare "type" throws ArrayIndexOutOfBoundsException, which the catch
                        // below prints like any other command error.
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "ime":
                        host.ime(arg);
                        break;
                    case "back":
                        host.back();
                        break;
                    case "rotate":
                        host.rotate();
                        break;
                    case "wait":
                        host.waitSeconds(Double.parseDouble(arg));
                        break;
                    case "shot":
                        host.screenshot(new File(arg));
                        System.out.println("[host] saved " + arg);
                        break;
                    case "push":
                        host.push(arg);
                        break;
                    case "start":
                        // A name starting with a dot is taken relative to the package:
                        // ".ui.login.LoginActivity" becomes the package name followed by that
                        // suffix.
                        host.launch(arg.startsWith(".") ? host.app.getPackageName() + arg : arg);
                        break;
                    default:
                        System.out.println(HELP);
                        continue;
                }
                System.out.println("[host] now " + (host.top() == null ? "-" : host.top().getClass().getSimpleName())
                        + (host.lastToast() != null ? ", last toast: " + host.lastToast() : ""));
            } catch (RuntimeException e) {
                System.out.println("[host] " + e);
            }
        }
        // This is reached at end of input, so the activities and the server are shut down just as
        // they are on quit.
        host.stop();
    }
}
