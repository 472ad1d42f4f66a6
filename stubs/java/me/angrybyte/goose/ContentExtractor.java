// Replacement for Goose's ContentExtractor: fetches a page with jsoup and takes its main content block and lead image.
package me.angrybyte.goose;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ContentExtractor
{
    private static final int TIMEOUT_MILLIS = 10000;
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";
    /** Paragraphs shorter than this (captions, bylines, buttons) don't vote for a content block. */
    private static final int MIN_PARAGRAPH_LENGTH = 25;
    private static final Pattern BOILERPLATE = Pattern.compile(
            "comment|share|social|related|promo|advert|sponsor|sidebar|footer|masthead|newsletter|subscribe|breadcrumb|popup|cookie",
            Pattern.CASE_INSENSITIVE);

    public ContentExtractor(Configuration configuration)
    {
    }

    /**
     * Downloads the page at url and extracts it. A page that can't be fetched throws; a page with
     * no paragraph text gives an Article whose top node is null.
     */
    public Article extractContent(String url) throws IOException
    {
        Document document = Jsoup.connect(url)
                .userAgent(USER_AGENT)
                .timeout(TIMEOUT_MILLIS)
                .followRedirects(true)
                .get();
        return extract(document);
    }

    private Article extract(Document document)
    {
        Article article = new Article();

        String metaImage = firstNonEmpty(meta(document, "og:image"), meta(document, "twitter:image"));
        if (metaImage != null)
        {
            metaImage = resolve(document.location(), metaImage);
        }

        document.select("script, style, noscript, iframe, form, nav, header, footer, aside, button, svg").remove();

        Element topNode = findTopNode(document);
        if (topNode != null)
        {
            // Share bars, related links and the like inside the block go; a marked element that
            // holds much of the block's text is the content itself and stays.
            int blockLength = topNode.text().length();
            for (Element element : topNode.getAllElements())
            {
                String marker = element.id() + " " + element.className();
                if (element != topNode && BOILERPLATE.matcher(marker).find() && element.text().length() * 3 < blockLength)
                {
                    element.remove();
                }
            }
            article.topNode = topNode;
        }

        String image = metaImage != null ? metaImage : largestImage(topNode != null ? topNode : document.body());
        if (image != null)
        {
            article.topImage = new Image(image);
        }
        return article;
    }

    /**
     * Each paragraph gives its text length to its parent and half of it to its grandparent; the
     * element with the highest score holds the article.
     */
    private Element findTopNode(Document document)
    {
        Map<Element, Integer> scores = new IdentityHashMap<>();
        for (Element paragraph : document.select("p"))
        {
            int length = paragraph.text().trim().length();
            if (length < MIN_PARAGRAPH_LENGTH)
            {
                continue;
            }
            Element parent = paragraph.parent();
            if (parent != null)
            {
                addScore(scores, parent, length);
                if (parent.parent() != null)
                {
                    addScore(scores, parent.parent(), length / 2);
                }
            }
        }
        Element best = null;
        int bestScore = 0;
        for (Map.Entry<Element, Integer> entry : scores.entrySet())
        {
            if (entry.getValue() > bestScore)
            {
                best = entry.getKey();
                bestScore = entry.getValue();
            }
        }
        return best;
    }

    private void addScore(Map<Element, Integer> scores, Element element, int score)
    {
        Integer old = scores.get(element);
        scores.put(element, old == null ? score : old + score);
    }

    /**
     * The image with the largest declared area, else the first one with a source.
     */
    private String largestImage(Element root)
    {
        if (root == null)
        {
            return null;
        }
        String first = null;
        String largest = null;
        long largestArea = 0;
        for (Element img : root.select("img[src]"))
        {
            String src = img.absUrl("src");
            if (src.length() == 0)
            {
                continue;
            }
            if (first == null)
            {
                first = src;
            }
            long area = (long) number(img.attr("width")) * number(img.attr("height"));
            if (area > largestArea)
            {
                largestArea = area;
                largest = src;
            }
        }
        return largest != null ? largest : first;
    }

    private int number(String value)
    {
        String digits = value.replaceAll("[^0-9].*$", "");
        try
        {
            return digits.length() == 0 ? 0 : Integer.parseInt(digits);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private String meta(Document document, String property)
    {
        for (Element meta : document.select("meta[content]"))
        {
            if (property.equalsIgnoreCase(meta.attr("property")) || property.equalsIgnoreCase(meta.attr("name")))
            {
                return meta.attr("content");
            }
        }
        return null;
    }

    private String resolve(String base, String url)
    {
        try
        {
            return new URL(new URL(base), url).toString();
        }
        catch (MalformedURLException e)
        {
            return url;
        }
    }

    private String firstNonEmpty(String first, String second)
    {
        if (first != null && first.trim().length() > 0)
        {
            return first.trim();
        }
        return second != null && second.trim().length() > 0 ? second.trim() : null;
    }
}
