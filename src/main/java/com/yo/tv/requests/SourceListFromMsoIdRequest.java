package com.yo.tv.requests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.parsers.YoTvLineupListConverter;
import com.yo.tv.utils.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the channel lineup of the chosen provider's headends, replaces the stored lineup with
 * it and reports the enabled channels, ordered by channel number.
 */
public class SourceListFromMsoIdRequest implements Runnable
{
    private String region;
    private String headends;
    private String channelDevice;
    private SourceListCallBack callBack;

    public SourceListFromMsoIdRequest(String region, String headends, String channelDevice, SourceListCallBack callBack)
    {
        this.region = region;
        this.headends = headends;
        this.channelDevice = channelDevice;
        this.callBack = callBack;
    }

    /**
     * Lineup URL of one headend (or a comma list of headends) for the region and channel device.
     */
    public static String getMSOUrl(String region, String msoId, String channelDevice)
    {
        try
        {
            return Singleton.getInstance().getContext().getString(R.string.get_source_list, encode(region), encode(msoId), encode(channelDevice));
        }
        catch(UnsupportedEncodingException e)
        {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void run()
    {
        ArrayList<LineupItem> lineupItems = null;
        try
        {
            String response = APIRequest.makeGetRequest(getMSOUrl(region, headends, channelDevice), null, RequestUtil.getSecurityUserAgent(), null);
            lineupItems = YoTvLineupListConverter.convertUpdateShortResponse(response);
            if(!lineupItems.isEmpty())
            {
                // The new lineup replaces the stored one. saveSourceList sorts and saves every
                // channel, then leaves only the enabled ones in the list.
                LineupItem.deleteAllLineupItem();
                YoTvLineupListConverter.saveSourceList(lineupItems);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            lineupItems = null;
        }

        if(callBack != null)
        {
            if(lineupItems != null)
            {
                callBack.sourceListCallBack(lineupItems);
            }
            else
            {
                callBack.sourceListError();
            }
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public interface SourceListCallBack
    {
        public void sourceListCallBack(ArrayList<LineupItem> lineupItems);
        public void sourceListError();
    }
}
