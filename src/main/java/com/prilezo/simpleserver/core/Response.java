/*
 * Declares an empty abstract base type for responses, with no members.
 */
package com.prilezo.simpleserver.core;

public abstract class Response {
	
}
