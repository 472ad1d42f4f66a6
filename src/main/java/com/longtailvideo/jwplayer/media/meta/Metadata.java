/*
 * Snapshot of video and audio stream properties plus ID3 frames, built through Builder and
 * converted to and from JSON. toJson writes nested "video" and "audio" objects and an "id3" array,
 * and parseJson reads the same shape back through a Builder, so the two methods must change
 * together. Numeric fields hold NO_VALUE when unknown, and ID3 binary payloads travel as Base64
 * text.
 */
package com.longtailvideo.jwplayer.media.meta;

import android.util.Base64;
import android.util.Log;

import com.google.android.exoplayer.metadata.id3.BinaryFrame;
import com.google.android.exoplayer.metadata.id3.GeobFrame;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.metadata.id3.PrivFrame;
import com.google.android.exoplayer.metadata.id3.TxxxFrame;
import com.longtailvideo.jwplayer.utils.JsonSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a snapshot of information about the currently playing media content.
 */
public final class Metadata implements JsonSerializable {

  /**
   * Type tag written for generic binary ID3 frames. parseJson matches it as a switch case, so it
   * must stay a compile-time constant and differ from "TXXX", "PRIV" and "GEOB".
   */
  public static final String TYPE_BYTE_ARRAY = "BYTE_ARRAY";
  /**
   * Sentinel for unknown numeric properties. parseJson substitutes it for missing keys and for a
   * missing frame rate; for example, JSON with no "width" key gives a width of -1.
   */
  public static final int NO_VALUE = -1;

  private final int videoBitrate;
  private final float frameRate;
  private final int height;
  private final int width;
  private final String videoId;
  private final String videoMimeType;
  private int droppedFrames;
  private final int audioChannels;
  private final int audioSamplingRate;
  private final int audioBitrate;
  private final String audioId;
  private final String language;
  private final String audioMimeType;

  /**
   * Holds the same list instance the Builder held. Neither the constructor nor the getter copies
   * it, so changes made through getId3Metadata() or through a Builder created from this object
   * show up here.
   */
  private final List<Id3Frame> id3Metadata;

  public final int getVideoBitrate() {
    return videoBitrate;
  }

  public final float getFramerate() {
    return frameRate;
  }

  public final int getHeight() {
    return height;
  }

  public final int getWidth() {
    return width;
  }

  public final String getVideoId() {
    return videoId;
  }

  public final String getVideoMimeType() {
    return videoMimeType;
  }

  public final int getDroppedFrames() {
    return droppedFrames;
  }

  public final int getAudioChannels() {
    return audioChannels;
  }

  public final int getAudioSamplingRate() {
    return audioSamplingRate;
  }

  public final int getAudioBitrate() {
    return audioBitrate;
  }

  public final String getAudioId() {
    return audioId;
  }

  public final String getLanguage() {
    return language;
  }

  public final String getAudioMimeType() {
    return audioMimeType;
  }

  public final List<Id3Frame> getId3Metadata() {
    return id3Metadata;
  }

  @Override
  public final JSONObject toJson() {
    JSONObject json = new JSONObject();

    // One try covers the whole serialization, so if any put throws, the remaining steps are
    // skipped and the partly filled object is returned. For example, a NaN or infinite frame rate
    // makes put throw before "video" is attached, and the result is empty.
    try {
      JSONObject video = new JSONObject();
      video.put("bitrate", this.videoBitrate);
      // put with a null value adds no key, so a missing MIME type or id is left out instead of
      // appearing as a JSON null.
      video.put("mimeType", this.videoMimeType);
      video.put("frameRate", this.frameRate);
      video.put("id", this.videoId);
      video.put("droppedFrames", this.droppedFrames);
      video.put("width", this.width);
      video.put("height", this.height);
      json.put("video", video);

      JSONObject audio = new JSONObject();
      audio.put("channels", this.audioChannels);
      audio.put("samplingRate", this.audioSamplingRate);
      audio.put("bitrate", this.audioBitrate);
      audio.put("mimeType", this.audioMimeType);
      audio.put("id", this.audioId);
      audio.put("language", this.language);
      json.put("audio", audio);

      JSONArray id3s = new JSONArray();

      // Each frame is converted according to its runtime type. The output array keeps the list
      // order, minus any skipped frames.
      for (Id3Frame id3Frame : this.id3Metadata) {
        JSONObject jsonFrame = null;
        if (id3Frame instanceof TxxxFrame) {
          jsonFrame = new JSONObject();
          TxxxFrame frame = (TxxxFrame) id3Frame;
          jsonFrame.put("type", "TXXX");
          jsonFrame.put("description", frame.description);
          jsonFrame.put("value", frame.value);
        } else if (id3Frame instanceof PrivFrame) {
          jsonFrame = new JSONObject();
          PrivFrame frame = (PrivFrame) id3Frame;
          jsonFrame.put("type", "PRIV");
          jsonFrame.put("owner", frame.owner);
          // Binary payloads are encoded as Base64 text with the DEFAULT flags, which may insert
          // line breaks; parseJson decodes them with the same flag.
          jsonFrame.put("privateData", Base64.encodeToString(frame.privateData, Base64.DEFAULT));
        } else if (id3Frame instanceof GeobFrame) {
          jsonFrame = new JSONObject();
          GeobFrame frame = (GeobFrame) id3Frame;
          jsonFrame.put("type", "GEOB");
          jsonFrame.put("mimeType", frame.mimeType);
          jsonFrame.put("filename", frame.filename);
          jsonFrame.put("description", frame.description);
          jsonFrame.put("data", Base64.encodeToString(frame.data, Base64.DEFAULT));
        } else if (id3Frame instanceof BinaryFrame) {
          jsonFrame = new JSONObject();
          BinaryFrame frame = (BinaryFrame) id3Frame;
          jsonFrame.put("type", TYPE_BYTE_ARRAY);
          jsonFrame.put("id", frame.id);
          jsonFrame.put("data", Base64.encodeToString(frame.data, Base64.DEFAULT));
        } else {
          Log.e("Metadata", "Unsupported metadata type: " + id3Frame.getClass());
        }

        if (jsonFrame != null) {
          id3s.put(jsonFrame);
        }
      }

      json.put("id3", id3s);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return json;
  }

  /**
   * Returns null rather than a partial object if "video", "audio" or "id3" is missing, or if any
   * frame lacks a field its type needs; a single bad frame discards the whole snapshot.
   */
  public static Metadata parseJson(JSONObject json) {
    Metadata.Builder builder = new Metadata.Builder();

    try {
      // Parse video properties
      JSONObject video = json.getJSONObject("video");
      // Missing numeric keys fall back to NO_VALUE. Missing strings become "" through optString,
      // the same value as the Builder's string defaults.
      builder.videoBitrate(video.optInt("bitrate", NO_VALUE))
          .videoMimeType(video.optString("mimeType"))
          .frameRate(Double.isNaN(video.optDouble("frameRate")) ? NO_VALUE : (float) video.optDouble("frameRate"))
          .droppedFrames(video.optInt("droppedFrames", NO_VALUE))
          .videoId(video.optString("id"))
          .width(video.optInt("width", NO_VALUE))
          .height(video.optInt("height", NO_VALUE));

      // Parse audio properties
      JSONObject audio = json.getJSONObject("audio");
      builder.audioChannels(audio.optInt("channels", NO_VALUE))
          .audioBitrate(audio.optInt("bitrate", NO_VALUE))
          .audioSamplingRate(audio.optInt("samplingRate", NO_VALUE))
          .audioMimeType(audio.optString("mimeType"))
          .audioId(audio.optString("id"))
          .language(audio.optString("language"));

      List<Id3Frame> id3Frames = new ArrayList<>();
      // Parse id3 frames
      JSONArray id3s = json.getJSONArray("id3");
      for (int i = 0; i < id3s.length(); i++) {
        JSONObject frame = id3s.getJSONObject(i);
        String type = frame.getString("type");
        // The cases must match the type tags toJson writes. An unknown tag is logged and skipped,
        // and the remaining frames still parse.
        switch (type) {
          case "TXXX":
            String description = frame.getString("description");
            String value = frame.getString("value");
            TxxxFrame txxx = new TxxxFrame(description, value);
            id3Frames.add(txxx);
            break;
          case "PRIV":
            String owner = frame.getString("owner");
            // Base64.decode throws IllegalArgumentException on malformed input, which the
            // JSONException handler below does not catch.
            byte[] privateData = Base64.decode(frame.getString("privateData"), Base64.DEFAULT);
            PrivFrame priv = new PrivFrame(owner, privateData);
            id3Frames.add(priv);
            break;
          case "GEOB":
            String mimeType = frame.getString("mimeType");
            String filename = frame.getString("filename");
            String geobDesc = frame.getString("description");
            byte[] data = Base64.decode(frame.getString("data"), Base64.DEFAULT);
            GeobFrame geob = new GeobFrame(mimeType, filename, geobDesc, data);
            id3Frames.add(geob);
            break;
          case TYPE_BYTE_ARRAY:
            String id = frame.getString("id");
            byte[] bytes = Base64.decode(frame.getString("data"), Base64.DEFAULT);
            BinaryFrame binaryFrame = new BinaryFrame(id, bytes);
            id3Frames.add(binaryFrame);
            break;
          default:
            Log.e("Metadata", "Unsupported metadata type: " + type);
            break;
        }
      }
      builder.id3Metadata(id3Frames);
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

    return builder.build();
  }

  @Override
  public final String toString() {
    // Returns the compact JSON from toJson, so it has the same omissions of null strings and
    // unsupported frames.
    return toJson().toString();
  }

  private Metadata(Metadata.Builder builder) {
    this.videoBitrate = builder.videoBitrate;
    this.frameRate = builder.frameRate;
    this.height = builder.height;
    this.width = builder.width;
    this.videoId = builder.videoId;
    this.videoMimeType = builder.videoMimeType;
    this.droppedFrames = builder.droppedFrames;
    this.audioChannels = builder.audioChannels;
    this.audioSamplingRate = builder.audioSamplingRate;
    this.audioBitrate = builder.audioBitrate;
    this.audioId = builder.audioId;
    this.language = builder.language;
    this.audioMimeType = builder.audioMimeType;
    this.id3Metadata = builder.id3Metadata;
  }

  /**
   * Metadata builder
   */
  public static class Builder {
    /**
     * Most numeric defaults are -1, the same value as NO_VALUE, and strings default to "", so a
     * bare build() describes unknown media. audioBitrate has no initializer and starts at 0.
     */
    private int videoBitrate = -1;
    private float frameRate = -1;
    private int height = -1;
    private int width = -1;
    private String videoId = "";
    private String videoMimeType = "";
    private int droppedFrames = -1;
    private int audioChannels = -1;
    private int audioSamplingRate = -1;
    private int audioBitrate;
    private String audioId = "";
    private String language = "";
    private String audioMimeType = "";

    private List<Id3Frame> id3Metadata = new ArrayList<>();

    public Builder() {

    }

    /**
     * Starts a builder from an existing snapshot, for example to change one property. Every value
     * is copied, but the ID3 list itself is shared with the source.
     */
    public Builder(Metadata metadata) {
      this.videoBitrate = metadata.getVideoBitrate();
      this.frameRate = metadata.getFramerate();
      this.height = metadata.getHeight();
      this.width = metadata.getWidth();
      this.videoId = metadata.getVideoId();
      this.videoMimeType = metadata.getVideoMimeType();
      this.droppedFrames = metadata.getDroppedFrames();
      this.audioChannels = metadata.getAudioChannels();
      this.audioSamplingRate = metadata.getAudioSamplingRate();
      this.audioId = metadata.getAudioId();
      this.audioBitrate = metadata.getAudioBitrate();
      this.language = metadata.getLanguage();
      this.audioMimeType = metadata.getAudioMimeType();
      this.id3Metadata = metadata.getId3Metadata();
    }

    public Metadata.Builder videoBitrate(int videoBitrate) {
      this.videoBitrate = videoBitrate;
      return this;
    }

    public Metadata.Builder frameRate(float frameRate) {
      this.frameRate = frameRate;
      return this;
    }

    public Metadata.Builder height(int height) {
      this.height = height;
      return this;
    }

    public Metadata.Builder width(int width) {
      this.width = width;
      return this;
    }

    public Metadata.Builder videoId(String videoId) {
      this.videoId = videoId;
      return this;
    }

    public Metadata.Builder videoMimeType(String videoMimeType) {
      this.videoMimeType = videoMimeType;
      return this;
    }

    public Metadata.Builder droppedFrames(int droppedFrames) {
      this.droppedFrames = droppedFrames;
      return this;
    }

    public Metadata.Builder audioChannels(int audioChannels) {
      this.audioChannels = audioChannels;
      return this;
    }

    public Metadata.Builder audioSamplingRate(int audioSamplingRate) {
      this.audioSamplingRate = audioSamplingRate;
      return this;
    }

    public Metadata.Builder audioBitrate(int audioBitrate) {
      this.audioBitrate = audioBitrate;
      return this;
    }

    public Metadata.Builder audioId(String audioId) {
      this.audioId = audioId;
      return this;
    }

    public Metadata.Builder language(String language) {
      this.language = language;
      return this;
    }

    public Metadata.Builder audioMimeType(String audioMimeType) {
      this.audioMimeType = audioMimeType;
      return this;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public Metadata.Builder id3Metadata(List<Id3Frame> id3Metadata) {
      this.id3Metadata = id3Metadata;
      return this;
    }

    /**
     * Each call makes a new Metadata from the builder's current state. Later builder changes do
     * not affect it, except through the shared ID3 list.
     */
    public Metadata build() {
      return new Metadata(this);
    }
  }
}
