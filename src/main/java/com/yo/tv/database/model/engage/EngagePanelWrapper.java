/*
 * Holds the lists of engage data read by Jackson, one list per category, most with their own model
 * type. The fields carry no annotations, so Jackson binds each key through the public getter and
 * setter pair, and keys with no matching accessor are skipped. A list whose key never arrives
 * stays null, so callers have to check for null as well as for an empty list.
 */
package com.yo.tv.database.model.engage;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EngagePanelWrapper {
    /**
     * Every field starts null and changes only through its setter.
     */
    private List<Facebook> facebook;

    private List<Genre> genre;

    /**
     * The key that fills this list comes from the getIMDB_ID and setIMDB_ID names, not from the
     * field name; renaming those accessors changes which key binds.
     */
    private List<IMDB_ID> iMDB_ID;

    private List<IPlayer> iPlayer;

    private List<ImagesMovies> imagesMovies;

    private List<ImagesSeries> imagesSeries;

    private List<Program> program;

    private List<ProgramCredit> programCredit;

    /**
     * programDescription and seriesDescription share the EngageDescription type; only their
     * accessor names tell the two apart when binding.
     */
    private List<EngageDescription> programDescription;

    private List<Questions> questions;

    private List<EngageDescription> seriesDescription;

    private List<SexAge> sexAge;

    private List<SexAge_Summary> sexAge_Summary;

    private List<Twitter> twitter;

    private List<Twitter_HashTag> twitter_HashTag;

    private List<Wiki> wiki;

    private List<WikiImageList> wikiImageList;

    private List<YouTube> youTube;

    private List<Awards> awards;

    private List<RottenTomatoes> rottenTomatoes;

    /**
     * Its accessors use the plural sportsTeams, so the key Jackson binds follows that form.
     */
    private List<SportsTeam> sportsTeams;

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this
     * wrapper's data.
     */
    public List<Facebook> getFacebook ()
    {
        return facebook;
    }

    public void setFacebook (List<Facebook> facebook)
    {
        this.facebook = facebook;
    }

    public List<Genre> getGenre ()
    {
        return genre;
    }

    public void setGenre (List<Genre> genre)
    {
        this.genre = genre;
    }

    public List<IMDB_ID> getIMDB_ID ()
    {
        return iMDB_ID;
    }

    public void setIMDB_ID (List<IMDB_ID> iMDB_ID)
    {
        this.iMDB_ID = iMDB_ID;
    }

    public List<IPlayer> getIPlayer ()
    {
        return iPlayer;
    }

    public void setIPlayer (List<IPlayer> iPlayer)
    {
        this.iPlayer = iPlayer;
    }

    /**
     * Series images and movie images sit in separate fields with separate accessors, so each
     * arrives under its own key.
     */
    public List<ImagesSeries> getImagesSeries() {
        return imagesSeries;
    }

    public void setImagesSeries(List<ImagesSeries> imagesSeries) {
        this.imagesSeries = imagesSeries;
    }

    public List<Program> getProgram ()
    {
        return program;
    }

    public void setProgram (List<Program> program)
    {
        this.program = program;
    }

    public List<ProgramCredit> getProgramCredit ()
    {
        return programCredit;
    }

    public void setProgramCredit (List<ProgramCredit> programCredit)
    {
        this.programCredit = programCredit;
    }

    /**
     * The accessors are laid out in a different order from the fields; that order has no effect on
     * how keys are bound.
     */
    public List<EngageDescription> getProgramDescription ()
    {
        return programDescription;
    }

    public void setProgramDescription (List<EngageDescription> programDescription)
    {
        this.programDescription = programDescription;
    }

    public List<Questions> getQuestions ()
    {
        return questions;
    }

    public void setQuestions (List<Questions> questions)
    {
        this.questions = questions;
    }

    public List<EngageDescription> getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(List<EngageDescription> seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public List<SexAge> getSexAge ()
    {
        return sexAge;
    }

    public void setSexAge (List<SexAge> sexAge)
    {
        this.sexAge = sexAge;
    }

    public List<SexAge_Summary> getSexAge_Summary ()
    {
        return sexAge_Summary;
    }

    public void setSexAge_Summary (List<SexAge_Summary> sexAge_Summary)
    {
        this.sexAge_Summary = sexAge_Summary;
    }

    public List<Twitter> getTwitter ()
    {
        return twitter;
    }

    public void setTwitter (List<Twitter> twitter)
    {
        this.twitter = twitter;
    }

    public List<Twitter_HashTag> getTwitter_HashTag ()
    {
        return twitter_HashTag;
    }

    public void setTwitter_HashTag (List<Twitter_HashTag> twitter_HashTag)
    {
        this.twitter_HashTag = twitter_HashTag;
    }

    public List<Wiki> getWiki ()
    {
        return wiki;
    }

    public void setWiki (List<Wiki> wiki)
    {
        this.wiki = wiki;
    }

    public List<WikiImageList> getWikiImageList ()
    {
        return wikiImageList;
    }

    public void setWikiImageList (List<WikiImageList> wikiImageList)
    {
        this.wikiImageList = wikiImageList;
    }

    public List<YouTube> getYouTube ()
    {
        return youTube;
    }

    public void setYouTube (List<YouTube> youTube)
    {
        this.youTube = youTube;
    }

    public List<Awards> getAwards() {
        return awards;
    }

    public void setAwards(List<Awards> awards) {
        this.awards = awards;
    }

    /**
     * Stores the given list as it is, so passing null clears the category.
     */
    public List<ImagesMovies> getImagesMovies() {
        return imagesMovies;
    }

    public void setImagesMovies(List<ImagesMovies> imagesMovies) {
        this.imagesMovies = imagesMovies;
    }

    public List<RottenTomatoes> getRottenTomatoes() {
        return rottenTomatoes;
    }

    public void setRottenTomatoes(List<RottenTomatoes> rottenTomatoes) {
        this.rottenTomatoes = rottenTomatoes;
    }

    public List<SportsTeam> getSportsTeams() {
        return sportsTeams;
    }

    /**
     * Like the other setters it keeps a reference to the caller's list, so later changes to that
     * list show through this wrapper.
     */
    public void setSportsTeams(List<SportsTeam> sportsTeams) {
        this.sportsTeams = sportsTeams;
    }
}
