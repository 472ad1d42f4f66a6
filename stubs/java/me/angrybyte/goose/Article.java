// Replacement for Goose's Article: what ContentExtractor took from one page.
package me.angrybyte.goose;

import org.jsoup.nodes.Element;

public class Article
{
    Element topNode;
    Image topImage;

    /**
     * The cleaned element holding the main content (its toString() is the HTML), or null.
     */
    public Element getTopNode()
    {
        return topNode;
    }

    /**
     * The page's lead image, or null when none was found.
     */
    public Image getTopImage()
    {
        return topImage;
    }
}
