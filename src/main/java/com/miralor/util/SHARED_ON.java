/*
 * Two constants whose ordinals follow declaration order: TWITTER 0, FACEBOOK 1.
 */
package com.miralor.util;

public enum SHARED_ON 
{
	TWITTER,	
	FACEBOOK;
}
