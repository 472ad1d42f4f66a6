/*
 * Blank screen that reads the VOD id, market link, search item and VOD object from its extras and
 * hands them with itself to a background VodLinkRequestThread. Without extras all four stay null
 * and the request is still scheduled.
 */
package com.yo.tv.activity;

import android.os.Bundle;

import com.yo.tv.R;
import com.yo.tv.database.VODObject;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.threads.VodLinkRequestThread;
import com.yo.tv.utils.ThreadPoolManager;

public class BlankActivity extends BaseAppActivity {

  private String vodId;
  private String marketLink;
  private SOLRSearch solr;
  private VODObject vodObject;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_blank);

    //Get data from the extras
    Bundle args = getIntent().getExtras();
    if (null != args) {
      vodId = args.getString("vodId");
      marketLink = args.getString("marketLink");
      solr = args.getParcelable("solr");
      vodObject = args.getParcelable("vodObject");
    }

    // Request the VOD link in the background
    ThreadPoolManager.getInstance().ScheduleWorker(new VodLinkRequestThread(vodId, this, marketLink, solr, vodObject));

  }
}
