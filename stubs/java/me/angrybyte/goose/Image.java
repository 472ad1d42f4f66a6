// Replacement for Goose's Image: the top image picked for an article.
package me.angrybyte.goose;

public class Image
{
    private final String imageSrc;

    Image(String imageSrc)
    {
        this.imageSrc = imageSrc;
    }

    /**
     * The absolute URL of the image.
     */
    public String getImageSrc()
    {
        return imageSrc;
    }
}
