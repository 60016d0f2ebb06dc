/*
 * Runs the MIDlet headless in MicroEmulator and gives tests hands and eyes on it. Each Phone
 * builds its own Common with a no-UI display, whose repaint listener keeps the latest frame and
 * the name of the screen showing. Its context also logs platformRequest URLs. Key and pointer
 * helpers push events through DisplayAccess and then settle, so a test reads state only after the
 * MIDlet has handled them. The reflection helpers resolve classes through the MIDlet's own loader
 * so they reach the running copy. Portal starts one stub process per test class, and the phone's
 * HTTP reaches it through the proxy properties.
 */
package app;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.midlet.MIDlet;

import org.junit.rules.ExternalResource;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * The MIDlet in MicroEmulator with no window, as the headless host runs it: its classes load
 * from target/classes through the emulator's own MIDlet class loader, so every start is fresh.
 * Records what the phone painted and the URLs the MIDlet handed to the phone.
 */
public final class Phone {
    /**
     * These raw codes go straight to keyPressed and keyReleased. They are negative, so they cannot
     * collide with character key codes.
     */
    public static final int SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

    /**
     * The lists are synchronized because the emulator's threads add to them while the test thread
     * reads them.
     */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> painted = Collections.synchronizedList(new ArrayList<String>());
    private final Common common;
    /**
     * Volatile because the repaint listener writes it on an emulator thread and screen() reads it
     * on the test thread.
     */
    private volatile BufferedImage screen;

    private Phone(String... args) {
        final NoUiDisplayComponent display = new NoUiDisplayComponent();
        display.addDisplayRepaintListener(image -> {
            screen = (BufferedImage) ((J2SEMutableImage) image).getImage();
            MIDletAccess midlet = MIDletBridge.getMIDletAccess();
            Displayable current = midlet == null ? null : midlet.getDisplayAccess().getCurrent();
            // An empty name is recorded when no screen is current at the time of the paint.
            painted.add(current == null ? "" : current.getClass().getName());
        });
        common = new Common(new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) {
                // Resources are looked up through the running MIDlet's class, so they come from
                // the app classpath, including any test folder placed ahead of target/classes.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) {
                requests.add(url);
                // In MIDP a false return means the MIDlet need not exit for the request to be
                // served, so the app keeps running.
                return false;
            }
        });
        // With memory RMS, record stores live in memory rather than in files on disk.
        List<String> params = new ArrayList<String>(Arrays.asList("--rms", "memory"));
        params.addAll(Arrays.asList(args));
        // The MIDlet class name must come after all the options.
        params.add("app.VMidlet");
        common.initParams(params, new DeviceEntry("Default device", null,
                "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
    }

    /** Starts the MIDlet on a 240 x 320 screen, its classes taken from the given folders. */
    public static Phone start(String... classFolders) {
        return startSized(240, 320, classFolders);
    }

    public static Phone startSized(int width, int height, String... classFolders) {
        String path = String.join(File.pathSeparator, classFolders);
        // When no folders are given, only target/classes is used. Otherwise the given folders come
        // first and target/classes last.
        Phone phone = new Phone("--resizableDevice", "" + width, "" + height, "--appclasspath",
                path.isEmpty() ? "target/classes" : path + File.pathSeparator + "target/classes");
        // Starting the MIDlet and settling before returning means the test sees the first screen
        // already painted.
        phone.common.initMIDlet(true);
        phone.settle();
        return phone;
    }

    /** Ends the running MIDlet as the phone does and starts it again from fresh classes. */
    public void restart() throws Exception {
        MIDletBridge.getMIDletAccess().destroyApp(true);
        common.initMIDlet(true);
        settle();
    }

    public void stop() {
        try {
            // The launcher is current when the MIDlet has already ended, and then there is nothing
            // to destroy.
            if (!MIDletBridge.getMIDletContext().isLauncher())
                MIDletBridge.getMIDletAccess().destroyApp(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public Displayable current() {
        return access().getCurrent();
    }

    public String currentName() {
        return current().getClass().getSimpleName();
    }

    public BufferedImage screen() {
        // Asking for a repaint and settling means the image returned is the frame painted after
        // every earlier event.
        access().repaint();
        settle();
        return screen;
    }

    public static int rgb(BufferedImage image, int x, int y) {
        // Masking off the alpha byte lets the result compare directly with 0xRRGGBB constants.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    public void key(int... codes) {
        for (int code : codes) {
            // Each code gets a press and a release followed by a settle, so the next key acts on
            // the state the previous one left.
            access().keyPressed(code);
            access().keyReleased(code);
            settle();
        }
    }

    public void press(int x, int y) {
        access().pointerPressed(x, y);
        settle();
    }

    public void drag(int x, int y) {
        access().pointerDragged(x, y);
        settle();
    }

    public void release(int x, int y) {
        access().pointerReleased(x, y);
        settle();
    }

    /** Chooses the command with this label on the current screen, as its soft key does. */
    public void command(String label) {
        Displayable screen = current();
        // getCommands and getCommandListener are not public MIDP calls, so they are reached by
        // reflection, which also searches superclasses.
        for (Object command : (Vector<?>) call(screen, "getCommands")) {
            if (((Command) command).getLabel().equals(label)) {
                CommandListener listener = (CommandListener) call(screen, "getCommandListener");
                // The listener is called directly on the test thread, and then settle waits for
                // whatever it queued.
                listener.commandAction((Command) command, screen);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Chooses the default command of an item, as its select key does. */
    public void itemCommand(Item item) {
        ((ItemCommandListener) call(item, "getItemCommandListener"))
                .commandAction((Command) field(item, "defaultCommand"), item);
        settle();
    }

    /** Waits until the MIDlet's pending events and paints are done. */
    public void settle() {
        // an event may queue further events (a key that shows a screen), so drain three rounds
        for (int round = 0; round < 3; round++) {
            final CountDownLatch done = new CountDownLatch(1);
            // callSerially runs the countdown only after the events queued before it, so the latch
            // opens when those are done.
            access().getDisplay().callSerially(done::countDown);
            try {
                // Five seconds is the limit per round; a MIDlet stuck longer fails the test.
                if (!done.await(5, TimeUnit.SECONDS))
                    throw new AssertionError("the MIDlet's events did not finish");
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            access().serviceRepaints();
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 100 ms for up to 100 tries, about ten seconds, then checks once more so a
        // condition met on the last sleep still passes.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits out the silent-mode notice that covers the menu for its first three seconds. */
    public void waitForMenu() throws InterruptedException {
        waitFor("the silent-mode notice to clear",
                () -> !(Boolean) staticField("app.MainCanvas", "showSplash"));
        settle();
    }

    /** Leaves the start screen with a key and waits until the menu takes keys. */
    public Displayable openMenu() throws InterruptedException {
        key(SELECT);
        waitForMenu();
        return current();
    }

    /** Waits until the engine has the portal's first answer, which turns billing off. */
    public void waitForPortalAnswer() throws InterruptedException {
        waitFor("the portal's answer",
                () -> !(Boolean) staticField("unnamed.UpdateState", "billingEnabled"));
    }

    /** Selects this entry of the list on screen. */
    public void select(int index) {
        ((javax.microedition.lcdui.List) current()).setSelectedIndex(index, true);
        // The list's selection is set first, because the Select command acts on whatever entry is
        // selected.
        command("Select");
    }

    /** Moves the menu's selection down to the item with this label and selects it. */
    public void choose(String label) {
        Object menu = current();
        int index = Arrays.asList((String[]) field(menu, "menuItems")).indexOf(label);
        if (index < 0)
            throw new AssertionError("no " + label + " in " + Arrays.toString((String[]) field(menu, "menuItems")));
        // Stops after ten DOWN presses even if the label was never reached. Since the selection
        // wraps, ten presses reach any of the seven rows from anywhere.
        for (int i = 0; i < 10 && (Integer) field(menu, "selectedIndex") != index; i++)
            key(DOWN);
        key(SELECT);
    }

    public Object field(Object target, String name) {
        // Fields are searched from the runtime class upward, and the first one with the name wins,
        // private or not.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name))
                    return read(field, target);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public Object staticField(String className, String name) {
        try {
            // getDeclaredField sees only the named class itself, not its superclasses.
            return read(midletClass(className).getDeclaredField(name), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public Object call(Object target, String name, Object... args) {
        return invoke(target.getClass(), target, name, args);
    }

    public Object callStatic(String className, String name, Object... args) {
        try {
            return invoke(midletClass(className), null, name, args);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Object read(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Methods match by name and argument count only, so the first overload with that many
     * parameters is invoked. Exceptions the method throws come back wrapped, and are rethrown as
     * AssertionError.
     */
    private static Object invoke(Class<?> start, Object target, String name, Object[] args) {
        for (Class<?> type = start; type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    try {
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    private Class<?> midletClass(String className) throws ClassNotFoundException {
        // Each start loads the app through its own class loader. The test's loader would give a
        // different copy of the class with separate statics, so this one is used.
        return Class.forName(className, true, midlet().getClass().getClassLoader());
    }

    private static DisplayAccess access() {
        // Resolves the current MIDlet on each call, so it follows a restart.
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * The portal stand-in of stubs/ for a test class, on a free port of this machine, with its
     * own copy of the settings.
     */
    public static final class Portal extends ExternalResource {
        private File settings;
        private Process process;
        private int port;

        protected void before() throws Exception {
            settings = File.createTempFile("portal", ".properties");
            reset();
            port = freePort();
            // The stub is launched as a single Java source file by the running JDK, with the port
            // and the settings path as its arguments.
            process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/PortalStub.java", "" + port, settings.getPath()).inheritIO().start();
            // Connects every 100 ms until the stub accepts. After 300 failed tries, about 30
            // seconds, the last error is rethrown.
            for (int i = 0; ; i++) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception e) {
                    if (i == 300)
                        throw e;
                    Thread.sleep(100);
                }
            }
        }

        /** Points the phone's HTTP at the stand-in. */
        public void online() {
            // These are JVM-wide system properties, so every HTTP connection in the test JVM, not
            // only the MIDlet's, goes through the stub as a proxy.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "" + port);
        }

        /** Points the phone's HTTP at a closed port: every portal request fails. */
        public static void offline() throws Exception {
            System.setProperty("http.proxyHost", "127.0.0.1");
            // freePort returns a port whose socket has just been closed, so nothing listens there
            // and connections are refused.
            System.setProperty("http.proxyPort", "" + freePort());
        }

        /** Puts back the settings of stubs/portal.properties. */
        public void reset() throws Exception {
            Files.copy(new File("stubs/portal.properties").toPath(), settings.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }

        /** Sets one line of the stand-in's settings file; it reads them on every request. */
        public void set(String key, String value) throws Exception {
            // The whole file is read, one key is changed, and the file is written back, so all
            // other settings are kept.
            Properties properties = new Properties();
            try (FileReader in = new FileReader(settings)) {
                properties.load(in);
            }
            properties.setProperty(key, value);
            try (FileWriter out = new FileWriter(settings)) {
                properties.store(out, null);
            }
        }

        protected void after() {
            process.destroy();
            settings.delete();
        }

        private static int freePort() throws Exception {
            // Port 0 asks the system for any free port. The socket closes on return, so the port
            // is free at that moment but not reserved.
            try (ServerSocket socket = new ServerSocket(0)) {
                return socket.getLocalPort();
            }
        }
    }
}
