/*
 * Injects a skin's CSS into the player page and swaps the container's skin class, keeping skinName
 * and the config in step. onConfigure must run first to set config, and controller must be set
 * before injectSkin. Each injectSkin call, with or without CSS, reapplies mute and counts down
 * skinLatch.
 */
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.os.AsyncTask;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.utils.skins.SkinLoadListener;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class SkinManager implements WebPlayerController.SetupListener, SkinLoadListener
{
    public PlayerConfig config;
    public Context context;
    public PlayerController controller;
    public String skinName = "jw-skin-seven";
    public AsyncTask<String, Void, String> skinTask = null;
    /**
     * With a count of zero, await returns at once and countDown has no effect until a new latch is
     * assigned.
     */
    public CountDownLatch skinLatch = new CountDownLatch(0);
    public final JsRunner jsRunner = new JsRunner(this);

    public SkinManager(Context context)
    {
        this.context = context;
    }

    /**
     * Replaces oldClass in className and keeps the surrounding whitespace; for example,
     * jw-skin-seven foo with new class jw-skin-six becomes jw-skin-six foo.
     */
    public static String buildClassSwapScript(String elementId, String oldClass, String newClass)
    {
        return "new function(elt) {  elt.className = elt.className.replace(/(^|\\s)" + oldClass +
                "($|\\s)/g, '$1" + newClass + "$2');} (document.getElementById('" + elementId + "'));";
    }

    @Override
    public final void injectSkin(String skinName, String css)
    {
        if (null != css && null != skinName)
        {
            // Escape the CSS so it can be embedded in a double-quoted JavaScript string
            css = css.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\"", "\\\"");
            // Backslashes are escaped first so the ones added for quotes and newlines are not
            // doubled; a"b becomes a\"b.
            StringBuilder scriptBuilder = new StringBuilder();
            scriptBuilder.append("var style=document.createElement('style');style.type='text/css';var css=\"").append(css).append("\";");
            scriptBuilder.append("if (style.styleSheet) { style.styleSheet.cssText = css; } else { style.appendChild(document.createTextNode(css)); };");
            scriptBuilder.append("document.getElementsByTagName('head')[0].appendChild(style);");
            // The swap reads the old this.skinName, so it must be built before the field is
            // updated below.
            scriptBuilder.append(buildClassSwapScript("container", this.skinName, "jw-skin-" + skinName));

            controller.evalScript(scriptBuilder.toString());

            this.skinName = "jw-skin-" + skinName;

            this.config.clearSkinConfig();
            this.config.setSkinName(skinName.toLowerCase(Locale.US));
        }

        // Runs even when css or skinName is null, so mute is reapplied and threads waiting on
        // skinLatch are released either way.
        this.controller.setMuted(this.config.getMute());

        this.skinLatch.countDown();
    }

    @Override
    public final void onConfigure(PlayerConfig config)
    {
        this.config = config;
        // For example, a config skin name of seven gives jw-skin-seven, which the next injectSkin
        // replaces in the page.
        this.skinName = "jw-skin-" + config.getSkinName();
    }
}
