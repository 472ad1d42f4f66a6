// Replacement for Goose's Configuration: the settings ContentExtractor is made with.
package me.angrybyte.goose;

public class Configuration
{
    /**
     * localStoragePath is the cache folder the caller hands in. Pages are read straight from the
     * network, so nothing is written there.
     */
    public Configuration(String localStoragePath)
    {
    }
}
