/*
 * Matches request URLs against servlet and filter URL patterns, classified into exact, directory,
 * extension and default kinds.
 */
package com.prilezo.simpleserver.servlet;

public class PatternUtil {

	/**
	 * <p>判断参数 src 是否是 模板  pattern 的子集</p>
	 * @param src 需要进行模板匹配的字符串
	 * @param pattern
	 * @param type
	 * @return boolean 是否匹配上
	 */
	public static boolean isMatchPattern(String src, String pattern, int type){
		// A URL without a leading slash is compared as if it had one, so index.vm tests as
		// /index.vm.
		if(!src.startsWith("/")){
			src = "/" + src;
		}
		
		switch(type){
		case ServletConstant.PATTERN_ABSOLUTE : return src.equals(pattern);
		case ServletConstant.PATTERN_DIRECTORY : return src.startsWith(pattern.substring(0, pattern.length() - 1));
		case ServletConstant.PATTERN_EXTEND : return src.endsWith(pattern.substring(pattern.lastIndexOf(".")));
		case ServletConstant.PATTERN_DEFAULT : return true;
		default : return false;
		}
	}
	
	public static Integer getPatternType(String pattern){
		int idx = pattern.indexOf("*");
		if(idx < 0){
			if(pattern.equals("/")){
				return ServletConstant.PATTERN_DEFAULT;
			} else if(!pattern.endsWith("/")){
				return ServletConstant.PATTERN_ABSOLUTE;
			}
		} else {
			if(pattern.startsWith("*.")){
				return ServletConstant.PATTERN_EXTEND;
			} else if(pattern.startsWith("/") && pattern.endsWith("/*")){
				return ServletConstant.PATTERN_DIRECTORY;
			}
		}
		
		return ServletConstant.PATTERN_ILLAGAL; // 表示非法
	}
}
