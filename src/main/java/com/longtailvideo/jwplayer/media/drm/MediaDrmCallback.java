/*
 * Implementations carry out the MediaDrm provisioning and key requests for a scheme UUID,
 * returning the response bytes or throwing on failure.
 */
package com.longtailvideo.jwplayer.media.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import java.util.UUID;

@TargetApi(18)
public interface MediaDrmCallback {

  byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

  byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;

}
