/*
 * Pairs a Genre with a Program for the genre engage panel. getView casts the holder to GenreHolder
 * and gives this object to the builder's getGenrePanel, which can reach both parts through the
 * getters. Both objects travel through a Parcel as parcelables, genre first, then program.
 */
package com.yo.tv.view.reworkedEngageViews;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.database.model.engage.Genre;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.utils.ReworkedEngageBuilder;
import com.yo.tv.viewHolders.reworkedEngageHolders.EngagePanel;
import com.yo.tv.viewHolders.reworkedEngageHolders.GenreHolder;

public class GenreView implements EngagePanel {
    private Genre genre;
    private Program program;
    public static final Creator<GenreView> CREATOR = new Creator<GenreView>() {
        @Override
        public GenreView createFromParcel(Parcel source) {
            return new GenreView(source);
        }

        @Override
        public GenreView[] newArray(int size) {
            return new GenreView[size];
        }
    };

    /**
     * Reads genre before program, matching writeToParcel. Each read uses its own class's loader so
     * both CREATORs resolve.
     */
    private GenreView(Parcel source) {
        genre = source.readParcelable(Genre.class.getClassLoader());
        program = source.readParcelable(Program.class.getClassLoader());
    }

    /**
     * As far as this class goes, either argument may be null. writeParcelable writes a null marker
     * for it, and readParcelable turns that marker back into null.
     */
    public GenreView(Genre genre,Program program){
        this.genre = genre;
        this.program = program;

    }

    public Program getProgram(){
        return program;
    }

    public Genre getGenre(){
        return genre;
    }

    @Override
    public void getView(ReworkedEngageBuilder efb, RecyclerView.ViewHolder wrapper) {
        efb.getGenrePanel((GenreHolder) wrapper,this);
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.engage_panel_genre;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(genre, flags);
        dest.writeParcelable(program, flags);
    }

    @Override
    public boolean shouldRefresh() {
        return false;
    }
}
