/*
 * Caches a credits item with six credit slots, each wrapped in a ProgramCreditItemHolder for its
 * portrait and names, plus a footer text and a forward arrow. The slot containers are found first
 * and then wrapped, so each item holder searches only inside its own slot, which lets all six
 * reuse the same child ids.
 */
package com.yo.tv.viewHolders.reworkedEngageHolders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.R;

public class ProgramCreditHolder extends RecyclerView.ViewHolder {

    public ViewGroup credit1;
    public ViewGroup credit2;
    public ViewGroup credit3;
    public ViewGroup credit4;
    public ViewGroup credit5;
    public ViewGroup credit6;

    public ProgramCreditItemHolder item1;
    public ProgramCreditItemHolder item2;
    public ProgramCreditItemHolder item3;
    public ProgramCreditItemHolder item4;
    public ProgramCreditItemHolder item5;
    public ProgramCreditItemHolder item6;

    public TextView engageLink;

    public View progWrapper;
    public ImageView forwardArrow;

    public ProgramCreditHolder(View itemView) {
        super(itemView);
        // progWrapper is the item view itself, kept as a plain View, so every lookup below
        // searches the whole item.
        progWrapper = itemView;

        credit1 = (ViewGroup) progWrapper.findViewById(R.id.credit1);
        credit2 = (ViewGroup) progWrapper.findViewById(R.id.credit2);
        credit3 = (ViewGroup) progWrapper.findViewById(R.id.credit3);
        credit4 = (ViewGroup) progWrapper.findViewById(R.id.credit4);
        credit5 = (ViewGroup) progWrapper.findViewById(R.id.credit5);
        credit6 = (ViewGroup) progWrapper.findViewById(R.id.credit6);

        // A missing credit id leaves its container null, and the ViewHolder constructor then
        // throws IllegalArgumentException, so all six ids must be in the layout.
        item1 = new ProgramCreditItemHolder(credit1);
        item2 = new ProgramCreditItemHolder(credit2);
        item3 = new ProgramCreditItemHolder(credit3);
        item4 = new ProgramCreditItemHolder(credit4);
        item5 = new ProgramCreditItemHolder(credit5);
        item6 = new ProgramCreditItemHolder(credit6);

        // engageLink is read from the view with id footer.
        engageLink = (TextView)progWrapper.findViewById(R.id.footer);
        forwardArrow = (ImageView)progWrapper.findViewById(R.id.forwardArrow);
    }

}
