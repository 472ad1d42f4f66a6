package com.longtailvideo.jwplayer.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the skin scripts through the controller. While a skin is loading, scripts are held and
 * run in order once the skin is ready.
 */
public final class JsRunner
{
    private final SkinManager skinManager;
    private final List<String> pending = new ArrayList<>();
    private boolean skinReady = true;

    JsRunner(SkinManager skinManager)
    {
        this.skinManager = skinManager;
    }

    public synchronized void run(String js)
    {
        if (skinReady)
        {
            skinManager.controller.evalScript(js);
        }
        else
        {
            pending.add(js);
        }
    }

    public synchronized void setSkinReady(boolean ready)
    {
        skinReady = ready;
        if (ready)
        {
            for (String js : pending)
            {
                skinManager.controller.evalScript(js);
            }
            pending.clear();
        }
    }
}
