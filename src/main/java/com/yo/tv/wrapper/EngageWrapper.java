/*
 * Carries every engage section for one program as separate lists: Jackson fills them from a JSON
 * object whose capitalized keys are given in the annotations, and Parcelable flattens and rebuilds
 * them so the data can cross an Intent or Bundle. writeToParcel and the private Parcel constructor
 * must handle the 23 lists in exactly the same order, each as a presence byte followed by the list
 * when present. A list that is null stays null after the round trip, and an empty list comes back
 * empty. Callers read and replace lists through the public fields or the matching getters and
 * setters.
 */
package com.yo.tv.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.yo.tv.database.model.engage.Awards;
import com.yo.tv.database.model.engage.EngageDescription;
import com.yo.tv.database.model.engage.EpisodesSummary;
import com.yo.tv.database.model.engage.Facebook;
import com.yo.tv.database.model.engage.Genre;
import com.yo.tv.database.model.engage.IMDB_ID;
import com.yo.tv.database.model.engage.IPlayer;
import com.yo.tv.database.model.engage.ImagesMovies;
import com.yo.tv.database.model.engage.ImagesSeries;
import com.yo.tv.database.model.engage.Program;
import com.yo.tv.database.model.engage.ProgramCredit;
import com.yo.tv.database.model.engage.Questions;
import com.yo.tv.database.model.engage.RottenTomatoes;
import com.yo.tv.database.model.engage.SexAge;
import com.yo.tv.database.model.engage.SexAge_Summary;
import com.yo.tv.database.model.engage.SportsTeam;
import com.yo.tv.database.model.engage.Trivia;
import com.yo.tv.database.model.engage.Twitter;
import com.yo.tv.database.model.engage.Twitter_HashTag;
import com.yo.tv.database.model.engage.Wiki;
import com.yo.tv.database.model.engage.WikiImageList;
import com.yo.tv.database.model.engage.YouTube;

import java.util.ArrayList;

/**
 * Keys in the JSON that match no annotated field are skipped instead of failing the parse; keys
 * that are missing simply leave their list null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EngageWrapper implements Parcelable {
    /**
     * Each field receives the JSON array under the key in its annotation; a missing key or a JSON
     * null leaves the field null, which the parcel code later records with a 0x00 byte.
     */
    @JsonProperty("Program")
    public ArrayList<Program> program;
    @JsonProperty("ProgramCredit")
    public ArrayList<ProgramCredit> programcredit;
    @JsonProperty("Wiki")
    public ArrayList<Wiki> wiki;
    @JsonProperty("WikiImageList")
    public ArrayList<WikiImageList> wikiImageList;
    @JsonProperty("ProgramDescription")
    public ArrayList<EngageDescription> programDescription;
    /**
     * Shares its element type and CREATOR with programDescription; only the key when parsing, and
     * the position in the parcel, tell the two apart.
     */
    @JsonProperty("SeriesDescription")
    public ArrayList<EngageDescription> seriesDescription;
    @JsonProperty("ImagesMovies")
    public ArrayList<ImagesMovies> imagesMovies;
    @JsonProperty("ImagesSeries")
    public ArrayList<ImagesSeries> imagesSeries;
    @JsonProperty("Questions")
    public ArrayList<Questions> questions;
    @JsonProperty("Facebook")
    public ArrayList<Facebook> facebook;
    @JsonProperty("RottenTomatoes")
    public ArrayList<RottenTomatoes> rottenTomatoes;
    @JsonProperty("YouTube")
    public ArrayList<YouTube> youTube;
    @JsonProperty("Twitter")
    public ArrayList<Twitter> twitter;
    @JsonProperty("SexAge")
    public ArrayList<SexAge> sexAge;
    @JsonProperty("SexAge_Summary")
    public ArrayList<SexAge_Summary> sexAge_Summary;
    @JsonProperty("Genre")
    public ArrayList<Genre> genre;
    @JsonProperty("IMDB_ID")
    public ArrayList<IMDB_ID> iMDB_ID;
    @JsonProperty("Twitter_HashTag")
    public ArrayList<Twitter_HashTag> twitter_HashTag;
    @JsonProperty("IPlayer")
    public ArrayList<IPlayer> iPlayer;
    @JsonProperty("EpisodesSummary")
    public ArrayList<EpisodesSummary> episodesSummary;
    @JsonProperty("Awards")
    public ArrayList<Awards> awards;
    @JsonProperty("Trivia")
    public ArrayList<Trivia> trivia;
    /**
     * The JSON key is SportTeams, while the field and accessors use sportsTeams; input is matched
     * on the annotated key.
     */
    @JsonProperty("SportTeams")
    public ArrayList<SportsTeam> sportsTeams;


    /**
     * No args constructor for use in serialization
     */
    public EngageWrapper() {
    }

    /**
     * Rebuilds the lists in the order writeToParcel wrote them; for each, one byte is read and the
     * list is read only if that byte is 0x01. For example, if program was null and programcredit
     * held two entries, the parcel starts 0x00, then 0x01 and the two-entry list: program stays
     * null and programcredit is rebuilt. Reading in any other order would hand one list's bytes to
     * another type's CREATOR.
     */
    private EngageWrapper(Parcel in) {
        // Any byte other than 0x01 leaves the field null; the byte must still be read so that the
        // next field starts at the right place.
        if (in.readByte() == 0x01) {
            // createTypedArrayList reads the element count written by writeTypedList and builds
            // each element with the given CREATOR, so an empty list written with flag 0x01 comes
            // back as an empty list, not null.
            program = in.createTypedArrayList(Program.CREATOR);
        }
        if (in.readByte() == 0x01) {
            programcredit = in.createTypedArrayList(ProgramCredit.CREATOR);
        }
        if (in.readByte() == 0x01) {
            wiki = in.createTypedArrayList(Wiki.CREATOR);
        }
        if (in.readByte() == 0x01) {
            wikiImageList = in.createTypedArrayList(WikiImageList.CREATOR);
        }
        if (in.readByte() == 0x01) {
            programDescription = in.createTypedArrayList(EngageDescription.CREATOR);
        }
        if (in.readByte() == 0x01) {
            // Same CREATOR as the line above; only the position in the parcel makes this the
            // series description.
            seriesDescription = in.createTypedArrayList(EngageDescription.CREATOR);
        }
        if (in.readByte() == 0x01) {
            imagesMovies = in.createTypedArrayList(ImagesMovies.CREATOR);
        }
        if (in.readByte() == 0x01) {
            imagesSeries = in.createTypedArrayList(ImagesSeries.CREATOR);
        }
        if (in.readByte() == 0x01) {
            questions = in.createTypedArrayList(Questions.CREATOR);
        }
        if (in.readByte() == 0x01) {
            facebook = in.createTypedArrayList(Facebook.CREATOR);
        }
        if (in.readByte() == 0x01) {
            rottenTomatoes = in.createTypedArrayList(RottenTomatoes.CREATOR);
        }
        if (in.readByte() == 0x01) {
            youTube = in.createTypedArrayList(YouTube.CREATOR);
        }
        if (in.readByte() == 0x01) {
            twitter = in.createTypedArrayList(Twitter.CREATOR);
        }
        if (in.readByte() == 0x01) {
            sexAge = in.createTypedArrayList(SexAge.CREATOR);
        }
        if (in.readByte() == 0x01) {
            sexAge_Summary = in.createTypedArrayList(SexAge_Summary.CREATOR);
        }
        if (in.readByte() == 0x01) {
            genre = in.createTypedArrayList(Genre.CREATOR);
        }
        if (in.readByte() == 0x01) {
            iMDB_ID = in.createTypedArrayList(IMDB_ID.CREATOR);
        }
        if (in.readByte() == 0x01) {
            twitter_HashTag = in.createTypedArrayList(Twitter_HashTag.CREATOR);
        }
        if (in.readByte() == 0x01) {
            iPlayer = in.createTypedArrayList(IPlayer.CREATOR);
        }
        if (in.readByte() == 0x01) {
            episodesSummary = in.createTypedArrayList(EpisodesSummary.CREATOR);
        }
        if (in.readByte() == 0x01) {
            awards = in.createTypedArrayList(Awards.CREATOR);
        }
        if (in.readByte() == 0x01) {
            trivia = in.createTypedArrayList(Trivia.CREATOR);
        }
        // Last block; a new field must be added here and at the matching place in writeToParcel,
        // or every later read shifts.
        if (in.readByte() == 0x01) {
            sportsTeams = in.createTypedArrayList(SportsTeam.CREATOR);
        }
    }

    /**
     * Android finds this static CREATOR field when it unparcels an EngageWrapper, for example from
     * Intent extras or a Bundle.
     */
    public static final Parcelable.Creator<EngageWrapper> CREATOR = new Parcelable.Creator<EngageWrapper>() {
        @Override
        public EngageWrapper createFromParcel(Parcel in) {
            // The only path into the private Parcel constructor.
            return new EngageWrapper(in);
        }

        @Override
        public EngageWrapper[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new EngageWrapper[size];
        }
    };

    /**
     * @return The program
     */
    public ArrayList<Program> getProgram() {
        // Each getter returns the stored list itself, so changes a caller makes to it show up in
        // this wrapper and in any later writeToParcel.
        return program;
    }

    /**
     * @param program The Program
     */
    public void setProgram(ArrayList<Program> program) {
        // Each setter keeps the given reference; storing null makes writeToParcel write a 0x00
        // flag, and the copy rebuilt from the parcel then has null for that list.
        this.program = program;
    }

    /**
     * @return The programcredit
     */
    public ArrayList<ProgramCredit> getProgramcredit() {
        return programcredit;
    }

    /**
     * @param programcredit The ProgramCredit
     */
    public void setProgramcredit(ArrayList<ProgramCredit> programcredit) {
        this.programcredit = programcredit;
    }

    /**
     * @return The wiki
     */
    public ArrayList<Wiki> getWiki() {
        return wiki;
    }

    /**
     * @param wiki The Wiki
     */
    public void setWiki(ArrayList<Wiki> wiki) {
        this.wiki = wiki;
    }

    /**
     * @return The wikiImageList
     */
    public ArrayList<WikiImageList> getWikiImageList() {
        return wikiImageList;
    }

    /**
     * @param wikiImageList The WikiImageList
     */
    public void setWikiImageList(ArrayList<WikiImageList> wikiImageList) {
        this.wikiImageList = wikiImageList;
    }

    /**
     * @return The programDescription
     */
    public ArrayList<EngageDescription> getProgramDescription() {
        return programDescription;
    }

    /**
     * @param programDescription The programDescription
     */
    public void setProgramDescription(ArrayList<EngageDescription> programDescription) {
        this.programDescription = programDescription;
    }

    /**
     * @return The seriesDescription
     */
    public ArrayList<EngageDescription> getSeriesDescription() {
        return seriesDescription;
    }

    /**
     * @param seriesDescription The seriesDescription
     */
    public void setSeriesDescription(ArrayList<EngageDescription> seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    /**
     * @return The imagesMovies
     */
    public ArrayList<ImagesMovies> getImagesMovies() {
        return imagesMovies;
    }

    /**
     * @param imagesMovies The imagesMovies
     */
    public void setImagesMovies(ArrayList<ImagesMovies> imagesMovies) {
        this.imagesMovies = imagesMovies;
    }

    /**
     * @return The imagesSeries
     */
    public ArrayList<ImagesSeries> getImagesSeries() {
        return imagesSeries;
    }

    /**
     * @param imagesSeries The imagesSeries
     */
    public void setImagesSeries(ArrayList<ImagesSeries> imagesSeries) {
        this.imagesSeries = imagesSeries;
    }

    /**
     * @return The questions
     */
    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    /**
     * @param questions The questions
     */
    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }

    /**
     * @return The facebook
     */
    public ArrayList<Facebook> getFacebook() {
        return facebook;
    }

    /**
     * @param facebook The Facebook
     */
    public void setFacebook(ArrayList<Facebook> facebook) {
        this.facebook = facebook;
    }

    /**
     * @return The rottenTomatoes
     */
    public ArrayList<RottenTomatoes> getRottenTomatoes() {
        return rottenTomatoes;
    }

    /**
     * @param rottenTomatoes The rottenTomatoes
     */
    public void setRottenTomatoes(ArrayList<RottenTomatoes> rottenTomatoes) {
        this.rottenTomatoes = rottenTomatoes;
    }

    /**
     * @return The youTube
     */
    public ArrayList<YouTube> getYouTube() {
        return youTube;
    }

    /**
     * @param youTube The YouTube
     */
    public void setYouTube(ArrayList<YouTube> youTube) {
        this.youTube = youTube;
    }

    /**
     * @return The twitter
     */
    public ArrayList<Twitter> getTwitter() {
        return twitter;
    }

    /**
     * @param twitter The Twitter
     */
    public void setTwitter(ArrayList<Twitter> twitter) {
        this.twitter = twitter;
    }

    /**
     * @return The sexAge
     */
    public ArrayList<SexAge> getSexAge() {
        return sexAge;
    }

    /**
     * @param sexAge The sexAge
     */
    public void setSexAge(ArrayList<SexAge> sexAge) {
        this.sexAge = sexAge;
    }

    /**
     * @return The sexAge_Summary
     */
    public ArrayList<SexAge_Summary> getSexAge_Summary() {
        return sexAge_Summary;
    }

    /**
     * @param sexAge_Summary The SexAge_Summary
     */
    public void setSexAge_Summary(ArrayList<SexAge_Summary> sexAge_Summary) {
        this.sexAge_Summary = sexAge_Summary;
    }

    /**
     * @return The genre
     */
    public ArrayList<Genre> getGenre() {
        return genre;
    }

    /**
     * @param genre The genre
     */
    public void setGenre(ArrayList<Genre> genre) {
        this.genre = genre;
    }

    /**
     * @return The iMDB_ID
     */
    public ArrayList<IMDB_ID> getiMDB_ID() {
        return iMDB_ID;
    }

    /**
     * @param iMDB_ID The IMDB_ID
     */
    public void setiMDB_ID(ArrayList<IMDB_ID> iMDB_ID) {
        this.iMDB_ID = iMDB_ID;
    }

    /**
     * @return The twitter_HashTag
     */
    public ArrayList<Twitter_HashTag> getTwitter_HashTag() {
        return twitter_HashTag;
    }

    /**
     * @param twitter_HashTag The Twitter_HashTag
     */
    public void setTwitter_HashTag(ArrayList<Twitter_HashTag> twitter_HashTag) {
        this.twitter_HashTag = twitter_HashTag;
    }

    /**
     * @return The iPlayer
     */
    public ArrayList<IPlayer> getiPlayer() {
        return iPlayer;
    }

    /**
     * @param iPlayer The iPlayer
     */
    public void setiPlayer(ArrayList<IPlayer> iPlayer) {
        this.iPlayer = iPlayer;
    }

    /**
     * @return The episodesSummary
     */
    public ArrayList<EpisodesSummary> getEpisodesSummary() {
        return episodesSummary;
    }

    /**
     * @param episodesSummary The EpisodesSummary
     */
    public void setEpisodesSummary(ArrayList<EpisodesSummary> episodesSummary) {
        this.episodesSummary = episodesSummary;
    }

    /**
     * @return The awards
     */
    public ArrayList<Awards> getAwards() {
        return awards;
    }

    /**
     * @param awards The Awards
     */
    public void setAwards(ArrayList<Awards> awards) {
        this.awards = awards;
    }

    /**
     * @return The trivia
     */
    public ArrayList<Trivia> getTrivia() {
        return trivia;
    }

    /**
     * @param trivia The Trivia
     */
    public void setTrivia(ArrayList<Trivia> trivia) {
        this.trivia = trivia;
    }

    public ArrayList<SportsTeam> getSportsTeams() {
        return sportsTeams;
    }

    /**
     * Pairs with the SportTeams key and is written last in the parcel.
     */
    public void setSportsTeams(ArrayList<SportsTeam> sportsTeams) {
        this.sportsTeams = sportsTeams;
    }

    @Override
    public int describeContents() {
        // Zero tells the Parcelable contract that the flattened form holds no file descriptors or
        // other special objects.
        return 0;
    }

    /**
     * Writes the 23 lists in the same order the Parcel constructor reads them, each as a byte that
     * is 0x01 when the list is non-null and 0x00 otherwise, followed by the list only when
     * present. With every list null, the output is just 23 zero bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag tests for null, not emptiness, so an empty list still writes 0x01 followed by a
        // count of zero.
        dest.writeByte((byte) (program != null ? 0x01 : 0x00));
        if (program != null) {
            // writeTypedList writes the size, then each element through its own writeToParcel, so
            // every element type here must be Parcelable with a CREATOR that reads the same layout
            // back.
            dest.writeTypedList(program);
        }
        dest.writeByte((byte) (programcredit != null ? 0x01 : 0x00));
        if (programcredit != null) {
            dest.writeTypedList(programcredit);
        }
        dest.writeByte((byte) (wiki != null ? 0x01 : 0x00));
        if (wiki != null) {
            dest.writeTypedList(wiki);
        }
        dest.writeByte((byte) (wikiImageList != null ? 0x01 : 0x00));
        if (wikiImageList != null) {
            dest.writeTypedList(wikiImageList);
        }
        dest.writeByte((byte) (programDescription != null ? 0x01 : 0x00));
        if (programDescription != null) {
            dest.writeTypedList(programDescription);
        }
        dest.writeByte((byte) (seriesDescription != null ? 0x01 : 0x00));
        if (seriesDescription != null) {
            dest.writeTypedList(seriesDescription);
        }
        dest.writeByte((byte) (imagesMovies != null ? 0x01 : 0x00));
        if (imagesMovies != null) {
            dest.writeTypedList(imagesMovies);
        }
        dest.writeByte((byte) (imagesSeries != null ? 0x01 : 0x00));
        if (imagesSeries != null) {
            dest.writeTypedList(imagesSeries);
        }
        dest.writeByte((byte) (questions != null ? 0x01 : 0x00));
        if (questions != null) {
            dest.writeTypedList(questions);
        }
        dest.writeByte((byte) (facebook != null ? 0x01 : 0x00));
        if (facebook != null) {
            dest.writeTypedList(facebook);
        }
        dest.writeByte((byte) (rottenTomatoes != null ? 0x01 : 0x00));
        if (rottenTomatoes != null) {
            dest.writeTypedList(rottenTomatoes);
        }
        dest.writeByte((byte) (youTube != null ? 0x01 : 0x00));
        if (youTube != null) {
            dest.writeTypedList(youTube);
        }
        dest.writeByte((byte) (twitter != null ? 0x01 : 0x00));
        if (twitter != null) {
            dest.writeTypedList(twitter);
        }
        dest.writeByte((byte) (sexAge != null ? 0x01 : 0x00));
        if (sexAge != null) {
            dest.writeTypedList(sexAge);
        }
        dest.writeByte((byte) (sexAge_Summary != null ? 0x01 : 0x00));
        if (sexAge_Summary != null) {
            dest.writeTypedList(sexAge_Summary);
        }
        dest.writeByte((byte) (genre != null ? 0x01 : 0x00));
        if (genre != null) {
            dest.writeTypedList(genre);
        }
        dest.writeByte((byte) (iMDB_ID != null ? 0x01 : 0x00));
        if (iMDB_ID != null) {
            dest.writeTypedList(iMDB_ID);
        }
        dest.writeByte((byte) (twitter_HashTag != null ? 0x01 : 0x00));
        if (twitter_HashTag != null) {
            dest.writeTypedList(twitter_HashTag);
        }
        dest.writeByte((byte) (iPlayer != null ? 0x01 : 0x00));
        if (iPlayer != null) {
            dest.writeTypedList(iPlayer);
        }
        dest.writeByte((byte) (episodesSummary != null ? 0x01 : 0x00));
        if (episodesSummary != null) {
            dest.writeTypedList(episodesSummary);
        }
        dest.writeByte((byte) (awards != null ? 0x01 : 0x00));
        if (awards != null) {
            dest.writeTypedList(awards);
        }
        dest.writeByte((byte) (trivia != null ? 0x01 : 0x00));
        if (trivia != null) {
            dest.writeTypedList(trivia);
        }
        // The condition is written the other way round from the lines above, but it produces the
        // same flag: 0x00 for null, 0x01 otherwise.
        dest.writeByte((byte) (sportsTeams == null ? 0x00 : 0x01));
        if (sportsTeams != null) {
            dest.writeTypedList(sportsTeams);
        }
    }
}
