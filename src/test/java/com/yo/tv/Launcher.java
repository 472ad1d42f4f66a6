package com.yo.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): launches the manifest's launcher under Robolectric with the local
 * replacement server up, lets the start-up work finish, follows the activities it starts and prints
 * the screen reached, saving a picture of it to target/start-screen.png.
 * Not a test: run it with  mvn -q test -Dtest=Launcher
 */
@RunWith(YoTvTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        Activity activity = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();
        System.out.println("started " + activity.getClass().getName());
        for(int hop = 0; hop < 5; hop++)
        {
            Intent next = waitForNextActivity(activity, 20000);
            if(next == null || next.getComponent() == null)
            {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            System.out.println("started " + cls.getName());
        }
        settle(5000);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen reached: " + activity.getClass().getName());
        for(String text : texts)
        {
            System.out.println("  " + text);
        }
        savePicture(root, new File("target/start-screen.png"));
    }

    /** Runs the main looper while the app's background threads work, until it starts an activity. */
    private static Intent waitForNextActivity(Activity activity, long timeoutMs) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMs;
        while(System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if(next != null)
            {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void settle(long ms) throws InterruptedException
    {
        long end = System.currentTimeMillis() + ms;
        while(System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static void collectTexts(View view, List<String> texts)
    {
        if(!view.isShown())
        {
            return;
        }
        if(view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            texts.add(((TextView) view).getText().toString());
        }
        if(view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for(int i = 0; i < group.getChildCount(); i++)
            {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void savePicture(View root, File file)
    {
        try
        {
            if(root.getWidth() <= 0 || root.getHeight() <= 0)
            {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try(FileOutputStream out = new FileOutputStream(file))
            {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + file.getPath());
        }
        catch(Exception e)
        {
            System.out.println("no picture: " + e);
        }
    }
}
