/*
 * Codes for URL pattern kinds, returned by PatternUtil.getPatternType and used to pick the match
 * rule; 0 means the pattern is illegal.
 */
package com.prilezo.simpleserver.servlet;

/**
 * <p>Servlet相关类的常量定义</p>
 * 
 */
public abstract class ServletConstant {
	public static final int PATTERN_ABSOLUTE = 1;
	public static final int PATTERN_DIRECTORY = 2;
	public static final int PATTERN_EXTEND = 3;
	public static final int PATTERN_DEFAULT = 4;
	public static final int PATTERN_ILLAGAL = 0;
}
