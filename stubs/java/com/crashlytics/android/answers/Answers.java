// Stand-in for Crashlytics Answers: takes analytics events and sends nothing.
package com.crashlytics.android.answers;

public class Answers {

    private static Answers instance;

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logSearch(SearchEvent event) {
    }
}
