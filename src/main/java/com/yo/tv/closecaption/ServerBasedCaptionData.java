package com.yo.tv.closecaption;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;

/**
 * Reads captions from the caption server: the caption URL answers with a JSON object holding the
 * current caption text ("text") and picture URL ("image"), both optional.
 */
public class ServerBasedCaptionData implements CaptionSourceAccessInterface
{
    private static final String TAG = ServerBasedCaptionData.class.getSimpleName();

    @Override
    public FileData getCaption(String url)
    {
        try
        {
            JsonNode rootNode = new ObjectMapper().readTree(APIRequest.makeGetRequest(url, null, null, null));
            FileData fileData = new FileData();
            fileData.url = url;
            if(rootNode.hasNonNull("text"))
            {
                fileData.textFile = rootNode.get("text").asText();
            }
            if(rootNode.hasNonNull("image"))
            {
                fileData.imageFile = rootNode.get("image").asText();
            }
            return fileData;
        }
        catch(Exception e)
        {
            AndroidLog.printStackTrace(TAG, e);
            return null;
        }
    }
}
