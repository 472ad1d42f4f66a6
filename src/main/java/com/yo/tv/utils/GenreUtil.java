/*
 * Converts between numeric genre codes and localized genre labels read from string resources, in
 * both directions.
 */
package com.yo.tv.utils;

import android.content.Context;

import com.yo.tv.R;

public class GenreUtil {
/**
 * Returns the localized label for a code; codes without a case, such as 1, 7 or 9, give an empty
 * string.
 */
public static String getGenreLabel(int genre, Context context){
	String genreType = "";
	switch (genre) {
		// Codes are not contiguous: 7 and 9 have no genre, so an enum ordinal cannot replace this
		// switch.
		case 2:
			genreType = context.getString(R.string.Family);
			break;
		case 3:
			genreType = context.getString(R.string.Lifestyle);
			break;
		case 4:
			genreType = context.getString(R.string.Movie);
				break;
		case 5:
			genreType = context.getString(R.string.Music);
			break;
		case 6:
			genreType = context.getString(R.string.News);
			break;
		case 8:
			genreType = context.getString(R.string.Sports);
			break;
		case 10:
			genreType = context.getString(R.string.Comedy);
			break;
		case 11:
			genreType = context.getString(R.string.Soap);
			break;
		case 12:
			genreType = context.getString(R.string.Drama);
			break;
		case 13:
			genreType = context.getString(R.string.Chat_Show);
			break;
		case 14:
			genreType = context.getString(R.string.Game_Show);
			break;
		case 15:
			genreType = context.getString(R.string.Sci_Fi);
			break;
		case 16:
			genreType = context.getString(R.string.Documentary);
			break;
		case 17:
			genreType = context.getString(R.string.Automotive);
			break;
		case 18:
			genreType = context.getString(R.string.Horror);
			break;
		case 19:
			genreType = context.getString(R.string.Action);
			break;
		case 20:
			genreType = context.getString(R.string.Romance);
			break;
		case 21:
			genreType = context.getString(R.string.Performance_002fAwards);
			break;
		case 22:
			genreType = context.getString(R.string.Animation);
			break;
	}
	return genreType;
}
	/**
	 * Reverse of getGenreLabel: compares genre with each label resolved through the same Context
	 * and returns its code, for example the Music label gives 5. No match returns 0, and a label
	 * from another locale will not match. genre must not be null, because equals is called on it.
	 * The comparison order differs from the codes (Music before Movie), which does not matter
	 * since labels are exact matches.
	 */
	public static int getGenreNumber(String genre, Context context) {
		int genreNumber=0;
		if (genre.equals(context.getString(R.string.Family))) {
			genreNumber = 2;
		} else if (genre.equals(context.getString(R.string.Lifestyle))) {
			genreNumber = 3;
		} else if (genre.equals(context.getString(R.string.Music))) {
			genreNumber = 5;
		} else if (genre.equals(context.getString(R.string.Movie))) {
			genreNumber = 4;
		} else if (genre.equals(context.getString(R.string.News))) {
			genreNumber = 6;
		} else if (genre.equals(context.getString(R.string.Sports))) {
			genreNumber = 8;
		} else if (genre.equals(context.getString(R.string.Comedy))) {
			genreNumber = 10;
		} else if (genre.equals(context.getString(R.string.Soap))) {
			genreNumber = 11;
		} else if (genre.equals(context.getString(R.string.Drama))) {
			genreNumber = 12;
		} else if (genre.equals(context.getString(R.string.Chat_Show))) {
			genreNumber = 13;
		} else if (genre.equals(context.getString(R.string.Game_Show))) {
			genreNumber = 14;
		} else if (genre.equals(context.getString(R.string.Sci_Fi))) {
			genreNumber = 15;
		} else if (genre.equals(context.getString(R.string.Documentary))) {
			genreNumber = 16;
		} else if (genre.equals(context.getString(R.string.Automotive))) {
			genreNumber = 17;
		} else if (genre.equals(context.getString(R.string.Horror))) {
			genreNumber = 18;
		} else if (genre.equals(context.getString(R.string.Action))) {
			genreNumber = 19;
		} else if (genre.equals(context.getString(R.string.Romance))) {
			genreNumber = 20;
		} else if (genre.equals(context.getString(R.string.Performance_002fAwards))) {
			genreNumber = 21;
		} else if (genre.equals(context.getString(R.string.Animation))) {
			genreNumber = 22;
		}
		return genreNumber;
	}

}
