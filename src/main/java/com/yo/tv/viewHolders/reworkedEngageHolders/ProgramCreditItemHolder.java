/*
 * Caches the portrait image and the actor and character names of one credit slot.
 * ProgramCreditHolder creates six of these, one per slot container, and each lookup searches only
 * inside that container.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;

public class ProgramCreditItemHolder extends RecyclerView.ViewHolder {
    public ImageView portrait;
    public TextView actorName;
    public TextView characterName;
    public ProgramCreditItemHolder(View itemView) {
        super(itemView);
        portrait = (ImageView) itemView.findViewById(R.id.portrait);
        actorName = (TextView) itemView.findViewById(R.id.actor_name);
        characterName = (TextView) itemView.findViewById(R.id.character_name);
    }
}
