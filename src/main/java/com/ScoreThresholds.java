/*
 * Holds a six-step table of volume levels rising from 0 to 90.
 */
package com;

public interface ScoreThresholds {

	public static final int volumeSteps[] = { 0, 10, 30, 50, 70, 90 };

}
