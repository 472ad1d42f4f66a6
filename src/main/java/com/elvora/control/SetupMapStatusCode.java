package com.elvora.control;

/**
 * Setup map states carried in SetupMapResult.Status, from -1 (NOT_INITIALIZED) to 7
 * (PERFECT_MATCH).
 */
public class SetupMapStatusCode 
{
	/**
	 * -1: Not initialized or undefined error
	 */
	public static final int NOT_INITIALIZED = -1;
	
	/**
	 * 0: The "Setup Map" state is in 'idle' (reset state)
	 */
	public static final int IDLE = 0;
	
	/**
	 * 1: The Setup Map is searching for codes to choose a 'best match'
	 */
	public static final int SEARCHING = 1;
	
	/**
	 * 2: A code candidate has been found by the search.
	 */
	public static final int CANDIDATE = 2;
	
	/**
	 * 3: The Setup Map failed
	 */
	public static final int FAILED = 3;
	
	/**
	 * 4: The Setup Map failed: maximum number of test already reached
	 */
	public static final int FAILED_MAX_TESTS = 4;
	
	/**
	 * 5: The Setup Map found a "good" code
	 */
	public static final int BEST_MATCH = 5;
	
	/**
	 * 6: The Setup Map found a "good" code: maximum number of test already reached
	 */
	public static final int BEST_MATCH_MAX_TESTS = 6;
	
	/**
	 * 7: The Setup Map found a "perfect" code
	 */
	public static final int PERFECT_MATCH = 7;
	
	/**
	 * Maps a status to display text. NOT_INITIALIZED (-1) has no case, so it and any out-of-range
	 * value such as 8 read "Not initialized".
	 */
	public static String getString(int errorcode)
	{
		// Every branch assigns a message, so this empty string is never returned.
		String message = "";
		
		switch (errorcode)
		{
		case SetupMapStatusCode.IDLE:
			message = "Idle";
			break;
			
		case SetupMapStatusCode.SEARCHING:
			message = "Searching";
			break;
			
		case SetupMapStatusCode.CANDIDATE:
			message = "Candidate";
			break;
			
		case SetupMapStatusCode.FAILED:
			message = "Failed";
			break;
			
		case SetupMapStatusCode.FAILED_MAX_TESTS:
			message = "Failed (max tests reached)";
			break;
			
		case SetupMapStatusCode.BEST_MATCH:
			message = "Best match";
			break;
			
		case SetupMapStatusCode.BEST_MATCH_MAX_TESTS:
			message = "Best match (max tests reached)";
			break;
			
		case SetupMapStatusCode.PERFECT_MATCH:
			message = "Perfect match";
			break;
			
		default:
			message = "Not initialized";
			break;			
		}
		
		return message;
	}
}
