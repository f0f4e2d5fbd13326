/*
 * Base class for the Robolectric tests. Before each test it captures System.out, starts the app
 * through ScriptRunner and discards the startup output. After each test it destroys the open
 * activities and restores the real System.out. The helpers build the expected evalString line, run
 * one command line, and count matching log lines.
 */
package org.cocos2dx.javascript;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as the start command does and keeps what is printed, the scripts' messages
 * (evalString) among it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // Autoflush writes each println into the buffer immediately, so printed sees it right
        // after a call returns.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        activity = (AppActivity) ScriptRunner.start();
        // Discards the startup output so that each test sees only what its own calls print.
        printed();
    }

    @After
    public void stopApp() {
        ScriptRunner.stop();
        System.setOut(stdout);
    }

    /** What was printed since the last look. */
    protected String printed() throws Exception {
        String text = printed.toString("UTF-8");
        printed.reset();
        return text;
    }

    /** The line that hands func and its JSON to the scripts. */
    protected static String script(String func, String json) {
        // Example: script("x", "{}") gives evalString: nativeToTs("x",{}).
        return "evalString: nativeToTs(\"" + func + "\"," + json + ")";
    }

    protected static Object call(String line) throws Exception {
        return ScriptRunner.call(line);
    }

    /** How many of the tag's log lines contain text. */
    protected static int logs(String tag, String text) {
        // Matches by substring, so one log line counts once even if text occurs in it twice.
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text))
                count++;
        }
        return count;
    }
}
