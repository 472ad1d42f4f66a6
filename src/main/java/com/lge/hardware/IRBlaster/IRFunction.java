/*
 * Plain holder for one device key: its name, its id and whether it has a learned code.
 */
package com.lge.hardware.IRBlaster;

public class IRFunction {
	public String Name = "";
	public int Id = 0;
	public boolean IsLearned = false;
	/**
	 * Boxed, so the constructor may store null here.
	 */
	public Short LearnedCode = 0;
	
	public IRFunction(String name, int id, boolean isLearned, Short learnedCode) {
		Name = name;
		Id = id;
		IsLearned = isLearned;
		LearnedCode = learnedCode;
	}
}
