package com.synolix.defenghui.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the app under Robolectric, as a phone would: starts the replacement server and points
 * the app at it, launches the manifest's launcher activity, then follows the app (starts the activities and
 * services it starts, honours launch modes and intent flags, finishes, delivers results, grants permissions,
 * lets the clock run as real time passes). The start command and the tests drive the app through it.
 * Settings (system properties, with defaults): host.lat, host.lon, host.places (the geocoder's answer near the
 * fix, comma separated; the first is where the device is), host.province, host.city, host.district.
 */
public class Host {

    public final ShopServer server;
    public final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<ActivityController<?>, ShadowActivity.IntentForResult> startedFor = new IdentityHashMap<>();
    private final Map<Object, Boolean> handledPermissions = new IdentityHashMap<>();
    private final Map<Activity, Boolean> paused = new IdentityHashMap<>();
    private final Map<Activity, Boolean> stopped = new IdentityHashMap<>();
    /** Robolectric logs each start in two lists (with and without its request code): start it once. */
    private final Map<Intent, Boolean> seenOnce = new IdentityHashMap<>();
    /** What the app started that no activity here handles (e.g. a link for the browser), in order. */
    public final List<Intent> unhandled = new ArrayList<>();
    private long lastTick = System.nanoTime();
    private long lastTap;

    public Host() {
        server = ShopServer.start(0);
        System.setProperty("shop.server", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // A new phone: xUtils keeps the first Application it was given (its files, its database) for the JVM's life.
        try {
            java.lang.reflect.Field xApp = org.xutils.x.Ext.class.getDeclaredField("app");
            xApp.setAccessible(true);
            xApp.set(null, app);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The native graphics library sets itself up on first use; that must be this thread, not an image loader's.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new java.io.ByteArrayOutputStream());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(System.getProperty("host.lat", "31.2304")));
        fix.setLongitude(Double.parseDouble(System.getProperty("host.lon", "121.4737")));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Launches the launcher activity from the manifest and lets the app settle. */
    public Host launch() {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        settle();
        return this;
    }

    /** Starts one of the app's activities by its class name with an explicit intent, as a launcher shortcut does. */
    public Host launch(String className) {
        start(new Intent(Intent.ACTION_MAIN).setClassName(app, className).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null);
        settle();
        return this;
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            close(stack.get(i));
        }
        stack.clear();
        server.stop();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    // ------------------------------------------------------------------ following the app

    private void start(Intent intent, ShadowActivity.IntentForResult forResult) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: answered in follow()
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        if (component == null) {
            System.out.println("[host] no activity for " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
            unhandled.add(intent);
            return;
        }
        ActivityInfo info;
        try {
            info = app.getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            System.out.println("[host] not in the manifest: " + component.getClassName());
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.remove(stack.size() - 1));
            }
        }
        int existing = -1;
        for (int i = stack.size() - 1; i >= 0 && existing < 0; i--) {
            if (stack.get(i).get().getClass() == cls) {
                existing = i;
            }
        }
        boolean singleTop = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean reuse = existing >= 0 && (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || (singleTop && existing == stack.size() - 1));
        if (reuse && info.launchMode == ActivityInfo.LAUNCH_MULTIPLE && !singleTop) {
            close(stack.remove(existing)); // CLEAR_TOP on a standard activity makes a new instance
            reuse = false;
        }
        if (reuse) {
            while (stack.size() > existing + 1) {
                close(stack.remove(stack.size() - 1));
            }
            ActivityController<? extends Activity> ctl = stack.get(existing);
            if (paused.get(ctl.get()) == null) {
                ctl.pause();
                paused.put(ctl.get(), true);
            }
            ctl.newIntent(intent);
            resumeTop();
            return;
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                below.pause();
                paused.put(below.get(), true);
            }
        }
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, intent);
        stack.add(ctl);
        if (forResult != null && forResult.requestCode >= 0) {
            startedFor.put(ctl, forResult);
        }
        ctl.setup();
        lastTick = System.nanoTime(); // creating an activity here takes far longer than on a phone: not device time
        if (stack.size() > 1) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 2);
            if (!below.get().isFinishing()) {
                below.stop();
                stopped.put(below.get(), true);
            }
        }
    }

    private void close(ActivityController<? extends Activity> ctl) {
        Activity a = ctl.get();
        try {
            if (!a.isDestroyed()) {
                if (paused.remove(a) == null) {
                    ctl.pause();
                }
                if (stopped.remove(a) == null) {
                    ctl.stop();
                }
                ctl.destroy();
            }
        } catch (RuntimeException e) {
            System.out.println("[host] " + a.getClass().getSimpleName() + " failed to close: " + e);
        }
    }

    private void resumeTop() {
        ActivityController<? extends Activity> ctl = stack.get(stack.size() - 1);
        if (stopped.remove(ctl.get()) != null) {
            ctl.restart();
        }
        if (paused.remove(ctl.get()) != null) {
            ctl.resume();
        }
    }

    /** One round of the host's work; true if anything changed. */
    private boolean follow() {
        boolean changed = false;
        // Robolectric hands out the newest start first: take them all, then start them in the app's order.
        List<ShadowActivity.IntentForResult> forResults = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            forResults.add(0, next);
        }
        for (ShadowActivity.IntentForResult request : forResults) {
            if (seenOnce.remove(request.intent) == null) {
                seenOnce.put(request.intent, true);
                start(request.intent, request);
            }
            changed = true;
        }
        List<Intent> starts = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            starts.add(0, started);
        }
        for (Intent intent : starts) {
            if (seenOnce.remove(intent) == null) {
                seenOnce.put(intent, true);
                start(intent, null);
            }
            changed = true;
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ctl = stack.get(i);
            if (ctl.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                close(ctl);
                ShadowActivity.IntentForResult request = startedFor.remove(ctl);
                if (wasTop && !stack.isEmpty()) {
                    if (request != null) {
                        shadowOf(top()).receiveResult(request.intent, shadowOf(ctl.get()).getResultCode(),
                                shadowOf(ctl.get()).getResultIntent());
                    }
                    resumeTop();
                }
                changed = true;
            }
        }
        for (ActivityController<? extends Activity> ctl : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(ctl.get()).getLastRequestedPermission();
            if (request != null && handledPermissions.put(request, true) == null) {
                // As a user tapping "allow" on every permission asked.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                ctl.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                changed = true;
            }
        }
        foreground(!stack.isEmpty());
        return changed;
    }

    /**
     * What the activity manager tells the app (ApplicationUtil.isAppIsInBackground asks): its process is in the
     * foreground while one of its activities is on screen, in the background once the user has backed out of the last.
     */
    private void foreground(boolean shown) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                android.os.Process.myPid(), new String[]{app.getPackageName()});
        process.importance = shown ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private void runService(Intent intent) {
        try {
            Class<?> cls = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService(cls.asSubclass(IntentService.class), intent).create().handleIntent();
            }
        } catch (ClassNotFoundException | RuntimeException e) {
            System.out.println("[host] service " + intent.getComponent() + " failed: " + e);
        }
    }

    /** Lets time pass as it does and waits until the app's requests have answered. */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            tick();
            boolean busy = follow() || server.busy() || appRequesting() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            sleep(30);
        }
        tick();
    }

    /** Whether xUtils still has requests queued or running (its HTTP and image executors). */
    private static boolean appRequesting() {
        for (String[] pool : new String[][]{{"org.xutils.http.HttpTask", "HTTP_EXECUTOR"},
                {"org.xutils.image.ImageLoader", "EXECUTOR"}}) {
            try {
                java.lang.reflect.Field field = Class.forName(pool[0]).getDeclaredField(pool[1]);
                field.setAccessible(true);
                java.util.concurrent.ThreadPoolExecutor executor =
                        ((org.xutils.common.task.PriorityExecutor) field.get(null)).getThreadPoolExecutor();
                if (executor.getActiveCount() > 0 || !executor.getQueue().isEmpty()) {
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    private void tick() {
        long now = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - lastTick));
        lastTick = now;
    }

    private static void sleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ------------------------------------------------------------------ what a user does

    /** Lets the given seconds pass on the device's clock. */
    public void waitSeconds(double seconds) {
        long steps = Math.max(1, Math.round(seconds * 4));
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            follow();
            sleep(5);
        }
        settle();
    }

    /**
     * Taps a visible view found by id name or by its text; "name#2" takes the second match; a pager: its page shown.
     * "x,y" touches that point of the screenshot's pixels, as a finger does, on whatever the screen shows there.
     */
    public void tap(String target) {
        sleep(lastTap + 600 - System.currentTimeMillis()); // no faster than a person taps
        lastTap = System.currentTimeMillis();
        if (target.matches("\\d+,\\d+")) {
            touch(Integer.parseInt(target.split(",")[0]), Integer.parseInt(target.split(",")[1]));
            settle();
            return;
        }
        View v = find(target);
        if (v instanceof ViewPager && !v.isClickable()) {
            v = shownPage((ViewPager) v);
        }
        View found = v;
        while (v != null && !v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        (v.isClickable() ? v : found).performClick(); // with nothing clickable around it, the view itself
        settle();
    }

    /** A finger down then up on a point of the screen: the window on top (as the screenshot places it) takes it. */
    private void touch(int x, int y) {
        View window = roots().get(0).getRootView();
        View decor = top().getWindow().getDecorView();
        float[] origin = origin(window, decor.getWidth(), decor.getHeight());
        finger(window, MotionEvent.ACTION_DOWN, x - origin[0], y - origin[1]);
        finger(window, MotionEvent.ACTION_UP, x - origin[0], y - origin[1]);
    }

    /** The page a pager shows: the child nearest its scroll position. */
    private static View shownPage(ViewPager pager) {
        View shown = pager;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            int distance = Math.abs(pager.getChildAt(i).getLeft() - pager.getScrollX());
            if (distance < best) {
                best = distance;
                shown = pager.getChildAt(i);
            }
        }
        return shown;
    }

    /** A swipe that moves content on: the next page of a pager, the end of a list or a scroll view. */
    public void swipe(String target) {
        View v = find(target);
        if (v instanceof ViewPager) {
            tick(); // the clock up to now: the swipe moves on from the page shown now
            // A finger holds the pager (and its auto-scroll) while the page moves, then lets go; the page rests.
            finger(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
            ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1, false);
            finger(v, MotionEvent.ACTION_CANCEL, v.getWidth() / 2f, v.getHeight() / 2f);
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        } else if (v instanceof ScrollView) {
            ((ScrollView) v).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new IllegalArgumentException("nothing to swipe: " + target);
        }
        settle();
    }

    private static void finger(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent touch = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(touch);
        touch.recycle();
    }

    /** Touches a text field (as a finger does, down then up on its middle), then types the text into it. */
    public void type(String target, String text) {
        View v = find(target);
        if (!(v instanceof EditText)) {
            throw new IllegalArgumentException("no text field: " + target);
        }
        finger(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
        finger(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
        v.requestFocus();
        ((EditText) v).setText(text);
        settle();
    }

    /** The keyboard's action key (send/search/done) on a text field. */
    public void ime(String target) {
        View v = find(target);
        if (!(v instanceof TextView)) {
            throw new IllegalArgumentException("no text field: " + target);
        }
        ((TextView) v).onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle();
    }

    public void back() {
        PopupWindow popup = popup();
        Dialog dialog = dialog();
        if (popup != null) {
            popup.dismiss();
        } else if (dialog != null) {
            dialog.onBackPressed();
        } else if (top() != null) {
            Activity a = top();
            a.onBackPressed();
            if (!a.isFinishing() && a == top()) {
                a.finish(); // what the system does for the app's target SDK when nothing in the app takes the key
            }
        }
        settle();
    }

    /** Turns the device a quarter: the activity on top is made again from its saved state, as the system does. */
    public void rotate() {
        boolean portrait = app.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;
        RuntimeEnvironment.setQualifiers(portrait ? "+land" : "+port");
        stack.get(stack.size() - 1).configurationChange().visible();
        settle();
    }

    /** Delivers a tapped JPush notification with the given JSON extra, as the push service does. */
    public void push(String json) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", json);
        app.sendBroadcast(intent);
        settle();
    }

    // ------------------------------------------------------------------ what a user sees

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public PopupWindow popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (dialog() != null) {
            roots.add(dialog().getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    public View find(String target) {
        String name = target;
        int index = 1;
        int hash = target.lastIndexOf('#');
        if (hash > 0 && target.substring(hash + 1).matches("\\d+")) {
            name = target.substring(0, hash);
            index = Integer.parseInt(target.substring(hash + 1));
        }
        for (boolean byText : new boolean[]{false, true}) {
            List<View> found = new ArrayList<>();
            for (View root : roots()) {
                collect(root, name, byText, found);
                if (!found.isEmpty()) {
                    break; // what is on top hides what is below
                }
            }
            if (found.size() >= index) {
                return found.get(index - 1);
            }
        }
        return null;
    }

    private void collect(View v, String name, boolean byText, List<View> found) {
        if (!v.isShown()) {
            return;
        }
        if (byText ? v instanceof TextView && ((TextView) v).getText().toString().trim().equals(name)
                : name.equals(idName(v))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), name, byText, found);
            }
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) {
            return null;
        }
        try {
            return app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The activity, then every visible view with an id or a text, dialogs and popups first, and the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        if (popup() != null) {
            out.append("-- popup\n");
            dump(popup().getContentView(), out);
        }
        if (dialog() != null) {
            out.append("-- dialog\n");
            dump(dialog().getWindow().getDecorView(), out);
        }
        if (top() != null) {
            dump(top().getWindow().getDecorView(), out);
        }
        if (lastToast() != null) {
            out.append("-- toast: ").append(lastToast()).append('\n');
        }
        return out.toString();
    }

    private void dump(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString().replace('\n', ' ').trim() : "";
        if (id != null || !text.isEmpty()) {
            out.append("  ").append(id == null ? "-" : id).append(" (").append(v.getClass().getSimpleName())
                    .append(v.isSelected() ? ", selected" : "").append(v.isEnabled() ? "" : ", disabled")
                    .append(')');
            if (!text.isEmpty()) {
                out.append(" \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), out);
            }
        }
    }

    /** Saves what the screen shows, dialogs and popups drawn over the activity, as a PNG. */
    public void screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        List<View> overlays = new ArrayList<>();
        if (dialog() != null) {
            overlays.add(dialog().getWindow().getDecorView());
        }
        if (popup() != null) {
            overlays.add(popup().getContentView().getRootView());
        }
        for (View overlay : overlays) {
            canvas.drawColor(0x66000000);
            int save = canvas.save();
            float[] origin = origin(overlay, bitmap.getWidth(), bitmap.getHeight());
            canvas.translate(origin[0], origin[1]);
            overlay.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** Where a window stands on a screen of that size: a dialog or popup centred or at its foot, an activity at 0,0. */
    private static float[] origin(View window, int width, int height) {
        boolean bottom = window.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                && (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).gravity
                & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
        return new float[]{(width - window.getWidth()) / 2f,
                bottom ? height - window.getHeight() : (height - window.getHeight()) / 2f};
    }

    /** The geocoder's answer comes from the host's settings (see the class comment). */
    @Implements(Geocoder.class)
    public static class HostGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> list = new ArrayList<>();
            for (String place : System.getProperty("host.places", "人民广场,来福士广场,新世界城").split(",")) {
                if (list.size() == maxResults) {
                    break;
                }
                Address a = new Address(Locale.CHINA);
                a.setAdminArea(System.getProperty("host.province", "上海市"));
                a.setLocality(System.getProperty("host.city", "上海市"));
                a.setSubLocality(System.getProperty("host.district", "黄浦区"));
                a.setThoroughfare("人民大道");
                a.setFeatureName(place);
                a.setAddressLine(0, a.getAdminArea() + a.getSubLocality() + "人民大道" + place);
                a.setLatitude(latitude + list.size() * 0.001);
                a.setLongitude(longitude + list.size() * 0.001);
                list.add(a);
            }
            return list;
        }
    }
}
