package com.yo.tv;

import android.view.View;
import android.view.WindowManagerGlobal;

import com.activeandroid.ActiveAndroid;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs every test under Robolectric with the local replacement server up and the manifest's content
 * providers installed at start, and keeps the served org.apache.http (httpclient 4.5) out of the
 * sandbox so android-all's old copies don't shadow it. The tests reach this machine only: names resolve through src/test/resources/hosts (localhost
 * alone), so the served ad SDKs can't reach their ad networks and answer "no ad". The Facebook
 * ads SDK ships classes without the stack maps a JVM verifier needs (a dex build needs none):
 * Robolectric's instrumentation writes them. The device has no Google Play services, so nothing
 * answers a bind to their advertising-id service.
 */
public class YoTvTestRunner extends RobolectricTestRunner
{
    private static boolean serverStarted;

    static
    {
        // as the pom's argLine does, for runs without it; it counts only before anything has
        // looked a name up (the JDK reads it once)
        System.setProperty("jdk.net.hosts.file", new File("src/test/resources/hosts").getAbsolutePath());
    }

    public YoTvTestRunner(Class<?> testClass) throws InitializationError
    {
        super(testClass);
        startServer();
    }

    private static synchronized void startServer() throws InitializationError
    {
        if(serverStarted)
        {
            return;
        }
        try
        {
            Process process = new ProcessBuilder("bash", "stubs/server/run.sh", "start")
                    .directory(new File(System.getProperty("user.dir"))).inheritIO().start();
            if(process.waitFor() != 0)
            {
                throw new InitializationError("the local replacement server did not start");
            }
            serverStarted = true;
        }
        catch(Exception e)
        {
            throw new InitializationError(e);
        }
    }

    /**
     * As on a phone, the manifest's content providers start with the app (the Facebook SDK's initialises it).
     * The app's workers set the database up when they find none, with the context they hold: one an
     * earlier test left running may do so between that test's end (onTerminate disposes the database)
     * and the new application's own set-up, which it would then skip. So what such a worker has set
     * up is dropped, and none can set it up while the application is made. As at a fresh start of
     * the app, the app's state starts anew: no screen of an earlier test still listens for its
     * notifications, and none that one sent with no screen listening stays recorded.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable
    {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Class<?> activeAndroid = sandbox.bootstrappedClass(ActiveAndroid.class);
        synchronized(activeAndroid)
        {
            activeAndroid.getMethod("dispose").invoke(null);
            ReflectionHelpers.setStaticField(sandbox.bootstrappedClass(Singleton.class), "instance", null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
    {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .addInstrumentedPackage("com.facebook.ads")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass()
    {
        return Lifecycle.class;
    }

    public static class Lifecycle extends DefaultTestLifecycle
    {
        @Override
        public void prepareTest(Object test)
        {
            super.prepareTest(test);
            shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        }

        /**
         * Closes the windows the test left open: a late post of its background work could
         * otherwise lay one out while the next test sets up, before it has an application.
         */
        @Override
        public void afterTest(Method method)
        {
            WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
            for(String name : windows.getViewRootNames())
            {
                // a name may find no view once an earlier window has closed
                View root = windows.getRootView(name);
                if(root != null)
                {
                    windows.removeView(root, true);
                }
            }
            super.afterTest(method);
        }
    }
}
