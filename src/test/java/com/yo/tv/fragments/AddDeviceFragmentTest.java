package com.yo.tv.fragments;

import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.yo.tv.IrEmitter;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(YoTvTestRunner.class)
public class AddDeviceFragmentTest
{
    private IrEmitter emitter;

    @Before
    public void setUp()
    {
        ReflectionHelpers.setStaticField(Singleton.class, "instance", null);
        emitter = IrEmitter.install();
    }

    @After
    public void tearDown()
    {
        IrEmitter.remove();
    }

    @Test
    public void addedTvSendsItsPowerPattern() throws Exception
    {
        Singleton.getInstance().initRemoteControl();
        final HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(5).select();
        final View root = activity.getWindow().getDecorView();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return activity.findViewById(R.id.sliding_tabs) != null;
            }
        }, 10000);
        final TabLayout remoteTabs = activity.findViewById(R.id.sliding_tabs);
        remoteTabs.getTabAt(remoteTabs.getTabCount() - 1).select();
        click(waitForText(root, activity.getString(R.string.Set_up_Remote)));
        pickItem(waitForText(root, "TV"));
        pickItem(waitForText(root, "Lumina"));
        waitForText(root, "Lumina LX series");
        activity.findViewById(R.id.yesButton).performClick();
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return Singleton.getInstance().getInfraredController().getCommands(1101) != null;
            }
        }, 10000);
        TabLayout.Tab lumina = null;
        for (int i = 0; i < remoteTabs.getTabCount(); i++)
            if ("Lumina".equals(String.valueOf(remoteTabs.getTabAt(i).getText())))
                lumina = remoteTabs.getTabAt(i);
        lumina.select();
        Waits.settle(500);
        View power = findByCommand(root, "POWER TOGGLE");
        press(power);
        assertEquals(1, emitter.transmissions().size());
        assertEquals(38000, emitter.transmissions().get(0)[0]);
        assertEquals(9000, emitter.transmissions().get(0)[1]);
    }

    private static void click(View view) throws Exception
    {
        while (!view.isClickable() || !view.hasOnClickListeners())
            view = (View) view.getParent();
        view.performClick();
        Waits.settle(0);
    }

    private static void pickItem(View view)
    {
        View child = view;
        while (!(child.getParent() instanceof AdapterView))
            child = (View) child.getParent();
        AdapterView<?> list = (AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
    }

    private static void press(View view)
    {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static View waitForText(final View root, final String text) throws Exception
    {
        final View[] found = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                found[0] = findText(root, text);
                return found[0] != null;
            }
        }, 10000);
        return found[0];
    }

    private static View findText(View view, String text)
    {
        if (!view.isShown())
            return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static View findByCommand(View view, String command)
    {
        if (!view.isShown())
            return null;
        if (command.equals(view.getTag(R.string.command)))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = findByCommand(((ViewGroup) view).getChildAt(i), command);
                if (found != null)
                    return found;
            }
        return null;
    }
}
