package com.yo.tv;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.File;

/**
 * Runs every test under Robolectric with the local replacement server up, and keeps the served
 * org.apache.http (httpclient 4.5) out of the sandbox so android-all's old copies don't shadow it.
 */
public class YoTvTestRunner extends RobolectricTestRunner
{
    private static boolean serverStarted;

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

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
    {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .build();
    }
}
