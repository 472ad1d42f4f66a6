/*
 * Holds the signed-in user's block list, blocked count, ghosted flag and name initials. updateUser
 * copies the first three from another User and recomputes the initials from the current Firebase
 * user's display name.
 */
package com.yo.tv.database;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;

public class User {


    HashMap<String,Boolean> blockedIds = new HashMap<>();
    long blockedCount = 0;
    boolean ghosted = false;

    String initials;


    public String getInitials() {
        return initials;
    }

    public void updateUser(User user)
    {
        this.blockedCount = user.getBlockedCount();

        // Clears and refills the existing map instead of replacing it, so anyone holding the map
        // from getBlockedIds sees the new contents.
        this.blockedIds.clear();
        this.blockedIds.putAll(user.getBlockedIds());
        this.ghosted = user.isGhosted();


        // Initials change only when there is a signed-in user with a display name; otherwise the
        // previous initials stay.
        if (FirebaseAuth.getInstance().getCurrentUser() != null && FirebaseAuth.getInstance().getCurrentUser().getDisplayName() != null)
        {

            String[] split = FirebaseAuth.getInstance().getCurrentUser().getDisplayName().split(" ");
            StringBuilder builder = new StringBuilder();
            // Only the first two space-separated pieces are read. "ann lee ray" gives "AL". "ann
            // lee" splits into "ann", "", "lee"; the empty second piece adds nothing, so the
            // result is "A".
            for (int i = 0; i < split.length; i++) {
                if (i < 2) {
                    if (split[i].length() > 0)
                        builder.append(split[i].toUpperCase().charAt(0));
                }
            }

            this.initials = builder.toString();

        }

    }
    public boolean isGhosted() {
        return ghosted;
    }

    public void setGhosted(boolean ghosted) {
        this.ghosted = ghosted;
    }

    public long getBlockedCount() {
        return blockedCount;
    }

    public void setBlockedCount(long blockedCount) {
        this.blockedCount = blockedCount;
    }


    public HashMap<String,Boolean> getBlockedIds() {
        return blockedIds;
    }

    /**
     * Replaces the map reference, unlike updateUser, which refills the same map.
     */
    public void setBlockedIds(HashMap<String,Boolean> blockedIds) {
        this.blockedIds = blockedIds;
    }
}
