/*
 * Maps each player skin to the CSS class name used for it. Every value is jw-skin- followed by the
 * lowercase skin name, and getCssClassname returns it unchanged.
 */
package com.longtailvideo.jwplayer.configuration;

public enum Skin
{
    SEVEN("jw-skin-seven"),
    SIX("jw-skin-six"),
    FIVE("jw-skin-five"),
    GLOW("jw-skin-glow"),
    BEELDEN("jw-skin-beelden"),
    VAPOR("jw-skin-vapor"),
    BEKLE("jw-skin-bekle"),
    ROUNDSTER("jw-skin-roundster"),
    STORMTROOPER("jw-skin-stormtrooper");

    private final String cssClassName;

    Skin(String cssClassName)
    {
        this.cssClassName = cssClassName;
    }

    public final String getCssClassname()
    {
        return this.cssClassName;
    }
}
