package com.yo.tv;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yo.tv.model.MSO;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): launches the manifest's launcher under Robolectric with the local
 * replacement server up, lets the start-up work finish, follows the activity it starts and prints
 * the screen reached: first on a first run (onboarding), then, once setup is finished with the
 * first TV provider of the country found by IP, on a second start (the home screen). Pictures go
 * to target/start-screen-first-run.png and target/start-screen.png.
 * Not a test: run it with  mvn -q test -Dtest=Launcher
 */
@RunWith(YoTvTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
    @Test
    public void start() throws Exception
    {
        startApp("first run", new File("target/start-screen-first-run.png"));
        FinishedSetup.finish();
        System.out.println("setup finished: " + SharedPreferencesUtil.loadPreferenceString("region",
                Singleton.getInstance().getContext()) + ", " + MSO.getMSO().getmSystemName());
        startApp("after setup", new File("target/start-screen.png"));
    }

    private static void startApp(String run, File picture) throws Exception
    {
        Activity splash = Robolectric.buildActivity(SplashActivityYoTV.class).setup().get();
        System.out.println(run + ": started " + splash.getClass().getName());
        Intent next = Waits.nextActivity(splash, 30000);
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        Waits.settle(5000);
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println(run + ": screen reached: " + activity.getClass().getName());
        for(String text : texts)
        {
            System.out.println("  " + text);
        }
        savePicture(root, picture);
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
