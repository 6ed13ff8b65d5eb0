/*
 * Declares one hook that turns debug mode on or off.
 */
package com.garvatra.wheelpicher;

interface IDebug {

	void setDebug(boolean isDebugMode);
}
