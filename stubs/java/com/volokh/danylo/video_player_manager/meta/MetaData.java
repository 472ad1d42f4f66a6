// Stand-in for VideoPlayerManager's MetaData: what identifies the list item a video plays in.
package com.volokh.danylo.video_player_manager.meta;

public interface MetaData {
}
