/*
 * Replays the script layer around the shared controllers list, which holds one controller per live
 * activity of this app in start order. start clears the list and launches the manifest's launcher.
 * call runs one line, and then pump idles the main looper, turns each started intent into a new
 * controller and destroys each finishing activity, looping until a pass changes nothing. waitMs
 * advances time in steps, pumping after each one. Tests use open() to see what is on screen and
 * stop to end.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: plays the engine's script layer. Robolectric creates the application from the
 * manifest; this starts the launcher activity, then runs the file named by -Dcalls, one call a line:
 * `Class.method arg...` (Class defaults to AppActivity, package org.cocos2dx.javascript; "" is an
 * empty argument), `wait MS`, or `copy FILE` (a copy of FILE in the app's cache directory, as a
 * download would leave it). Android's part is played too: after each line the main looper runs,
 * each activity that the code started is started and each one that finished is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScriptRunner {
    private static final long STEP_MS = 100;
    /**
     * Static and shared by every method, so it outlives a test until the next start clears it.
     */
    private static final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        start();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Blank and # lines are skipped; each other line is echoed with a > prefix before it
            // runs, so its output follows it.
            if (line.trim().isEmpty() || line.trim().startsWith("#"))
                continue;
            System.out.println("> " + line.trim());
            call(line);
        }
        stop();
    }

    /** Starts the launcher activity that the manifest names. */
    static Activity start() throws Exception {
        // Cleared so that index 0 is this run's launcher activity.
        controllers.clear();
        Context context = RuntimeEnvironment.getApplication();
        launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        pump();
        // Activities that pump starts are appended after the launcher, so index 0 is still the
        // launcher.
        return controllers.get(0).get();
    }

    /** Destroys the activities still open. */
    static void stop() {
        for (Activity activity : open())
            activity.finish();
        pump();
    }

    static List<Activity> open() {
        List<Activity> activities = new ArrayList<>();
        for (ActivityController<? extends Activity> controller : controllers)
            activities.add(controller.get());
        return activities;
    }

    private static void launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; an activity in another package is printed, not built.
        if (!intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // Another app's activity: not installed here, so what it was handed is shown.
            Bundle extras = intent.getExtras();
            StringBuilder text = new StringBuilder("Started " + intent.getComponent().flattenToShortString() + ":");
            // TreeSet sorts the keys so the printed line is stable; null values are skipped and
            // byte arrays print only their length, e.g. thumbdata=512 bytes.
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                if (value != null)
                    text.append(' ').append(key).append('=').append(value instanceof byte[] ? ((byte[]) value).length + " bytes" : value);
            }
            System.out.println(text);
            return;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and visible, so the activity is live by the time it is
        // listed.
        controllers.add(Robolectric.buildActivity(cls, intent).setup());
    }

    /** Runs what is due on the main looper, starts the activities started, destroys the finished. */
    static void pump() {
        // Starting or destroying an activity can post more work or start further activities, so
        // the loop repeats until a pass finds nothing to do.
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                try {
                    launch(intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                busy = true;
            }
            for (Iterator<ActivityController<? extends Activity>> it = controllers.iterator(); it.hasNext(); ) {
                ActivityController<? extends Activity> controller = it.next();
                if (controller.get().isFinishing()) {
                    // Removed through the iterator so the loop can continue safely, and before
                    // destroy so open() stops listing the activity.
                    it.remove();
                    controller.pause().stop().destroy();
                    busy = true;
                }
            }
        }
    }

    /** Advances the clock by ms, doing Android's part as it goes. */
    static void waitMs(long ms) {
        // Steps of at most 100 ms: 250 ms runs idleFor 100, 100 and 50, with a pump after each, so
        // activities start and finish close to when their work is due.
        for (long done = 0; done < ms; done += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(STEP_MS, ms - done)));
            pump();
        }
    }

    /** Runs one line as the scripts' call would; returns what the method returns. */
    static Object call(String line) throws Exception {
        // Split on whitespace, so no argument can contain a space.
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("wait")) {
            waitMs(Long.parseLong(words[1]));
            return null;
        }
        if (words[0].equals("copy")) {
            File file = new File(words[1]);
            Files.copy(file.toPath(), new File(RuntimeEnvironment.getApplication().getCacheDir(), file.getName()).toPath());
            return null;
        }
        // The last dot splits the class from the method: JsLogger.log gives class JsLogger and
        // method log. With no dot, dot is -1, so the method name is the whole word.
        int dot = words[0].lastIndexOf('.');
        String className = dot < 0 ? "AppActivity" : words[0].substring(0, dot);
        // A class name that still has a dot is used as it stands; otherwise the package is
        // prefixed.
        Class<?> cls = Class.forName(className.contains(".") ? className : "org.cocos2dx.javascript." + className);
        for (Method method : cls.getMethods()) {
            // Only the name, static and the argument count select the method; the parameter types
            // are not matched.
            if (!method.getName().equals(words[0].substring(dot + 1)) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterCount() != words.length - 1)
                continue;
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++)
                args[i] = convert(words[i + 1], method.getParameterTypes()[i]);
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class)
                System.out.println(words[0] + " returned " + result);
            // Pumping makes work posted to the UI thread finish before the next line.
            pump();
            return result;
        }
        // Reached when no public static method matches; the whole line goes into the message.
        throw new NoSuchMethodException(line);
    }

    private static Object convert(String word, Class<?> type) {
        if (type == int.class)
            return Integer.parseInt(word);
        if (type == float.class)
            return Float.parseFloat(word);
        if (type == boolean.class)
            return Boolean.parseBoolean(word);
        // int and float words that do not parse throw NumberFormatException. parseBoolean gives
        // true only for "true", ignoring case. Any other type receives the word as a String.
        return word.equals("\"\"") ? "" : word;
    }
}
