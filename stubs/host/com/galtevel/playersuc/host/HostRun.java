// Stand-in for the TV host (not a test): runs the app under Robolectric and plays a remote-control script.
package com.galtevel.playersuc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.TextView;

import com.galtevel.playersuc.stub.StubServer;
import com.galtevel.playersuc.util.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Host runner, not a test: the host's part under Robolectric. Runs the app (the launcher activity, or the one a `start`
 * names) and plays the remote-control script in the file given by -Dscript, one command a line (# starts a comment):
 * pref KEY VALUE | start ACTIVITY | type ID TEXT | click ID | key KEYCODE_NAME [long] | wait MS | show.
 * Starts the stub server in-process unless one already listens on 127.0.0.1:8090.
 * mvn -q test -Dtest=HostRun -Dscript=stubs/host/example.script
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Started activities, the top one last. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();

    @Test
    public void run() throws Exception {
        StubServer.ensureStarted();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] a = line.split("\\s+", 3);
            if (stack.isEmpty() && !a[0].equals("pref") && !a[0].equals("start")) {
                launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            }
            switch (a[0]) {
                case "pref": SP.put(a[1], a.length > 2 ? a[2] : ""); break;
                case "start":
                    String name = a[1].contains(".") ? a[1] : "." + a[1];
                    launch(new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name));
                    break;
                case "type": ((TextView) view(a[1])).setText(a.length > 2 ? a[2] : ""); break;
                case "click": view(a[1]).performClick(); break;
                case "key": key(KeyEvent.keyCodeFromString(a[1]), a.length > 2 && a[2].equals("long")); break;
                case "wait":
                    for (long end = System.currentTimeMillis() + Long.parseLong(a[1]); System.currentTimeMillis() < end; ) {
                        Thread.sleep(20);
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                        follow();
                    }
                    break;
                case "show": show(); break;
                default: throw new IllegalArgumentException("unknown command: " + line);
            }
            follow();
            if (stack.isEmpty() && !a[0].equals("pref")) {
                System.out.println("(the app has closed)");
                return;
            }
        }
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        if (!stack.isEmpty() && stopped.add(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).pause().stop();
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(c, intent).setup());
    }

    /** Idles the main looper, opens what the app started, closes what it finished and brings back the one below. */
    private void follow() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent with no component is only printed, never resolved or opened, where Android
            // would pick an activity that matches its action and data. So an app opening a link or
            // another app stays on its own top activity here.
            if (i.getComponent() == null) System.out.println("(opens " + i.getAction() + " " + i.getDataString() + ")");
            else launch(i);
        }
        for (int n = stack.size() - 1; n >= 0; n--) {
            if (stack.get(n).get().isFinishing()) {
                ActivityController<? extends Activity> c = stack.remove(n);
                if (!stopped.remove(c)) c.pause().stop();
                c.destroy();
                WindowManagerGlobal.getInstance().closeAll(c.get().getActivityToken(), null, null); // as the platform drops leaked windows
            }
        }
        if (!stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) stack.get(stack.size() - 1).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The windows that are shown, the top one first: open popups and dialogs, then the top activity. */
    private List<View> windows() {
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        List<View> decors = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) decors.add(c.get().getWindow().getDecorView());
        List<View> roots = new ArrayList<>();
        for (String name : g.getViewRootNames()) {
            View root = g.getRootView(name);
            int i = decors.indexOf(root);
            if (root.getVisibility() == View.VISIBLE && (i < 0 || i == decors.size() - 1)) roots.add(0, root);
        }
        return roots;
    }

    /** The view of that id name, looked up in the top window first. */
    private View view(String id) {
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        for (View root : windows()) {
            View v = root.findViewById(res);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view with id " + id);
    }

    /** Sends the key to the focused window; an arrow that nothing takes moves the focus, as the platform does. */
    private void key(int code, boolean hold) {
        View root = null;
        for (View w : windows()) {
            if ((((WindowManager.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root = w;
                break;
            }
        }
        if (root == null) throw new IllegalStateException("no focusable window");
        long t = android.os.SystemClock.uptimeMillis();
        boolean handled = root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
        // Holding a key sends a single extra ACTION_DOWN with repeat count 1 and FLAG_LONG_PRESS
        // between press and release, where a key held on an Android device sends repeated
        // ACTION_DOWN events for as long as it stays down.
        if (hold) root.dispatchKeyEvent(new KeyEvent(t, t + 600, KeyEvent.ACTION_DOWN, code, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        int dir = code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        if (!handled && dir != 0) {
            View next = focused == null ? null : focused.focusSearch(dir);
            if (next != null) next.requestFocus(dir);
            else if (focused == null) root.restoreDefaultFocus();
        }
    }

    private void show() {
        System.out.println("activity: " + stack.get(stack.size() - 1).get().getClass().getSimpleName());
        List<View> dialogs = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!d.isShowing() || d.getWindow().getDecorView().getParent() == null) continue;
            System.out.println("dialog: " + d.getClass().getSimpleName());
            dialogs.add(d.getWindow().getDecorView());
        }
        List<View> windows = windows();
        for (View w : windows.subList(0, windows.size() - 1)) {
            if (!dialogs.contains(w)) System.out.println("popup: " + ((WindowManager.LayoutParams) w.getLayoutParams()).getTitle());
        }
        System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        for (View w : windows) {
            View content = w.findViewById(android.R.id.content);
            print(content != null ? content : w, "");
        }
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() >>> 24 == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : null;
        boolean hasText = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (id != null || hasText || v.isFocused()) {
            System.out.println(indent + v.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (hasText ? " \"" + ((TextView) v).getText() + "\"" : "")
                    + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : "") + (v.isFocused() ? " [focused]" : ""));
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
