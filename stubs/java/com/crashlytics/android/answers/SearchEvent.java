// Stand-in for Crashlytics Answers' SearchEvent: a search to log; Answers sends nothing.
package com.crashlytics.android.answers;

public class SearchEvent {

    public SearchEvent putQuery(String query) {
        return this;
    }
}
