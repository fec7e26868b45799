/*
 * Rewrites Cognos-style SQL text: SUBSTRING(x FROM a FOR b) becomes SUBSTR(X , A , B),
 * CHARACTER_LENGTH becomes CHAR_LENGTH, and each XMIN or XMAX(col1 FOR col2) AS alias item is
 * split into two aliased columns. modifyCognosSpecificFunctions runs these steps in that order,
 * each on the result of the one before. The XMIN/XMAX step records every split in the static
 * cognosBusinessRuleMap, which callers read after the call and which all callers share. Each step
 * catches its own exceptions, prints them and returns the text as far as it got.
 */
package com.quarazo.cfx.connectors.sqlparser.cms.cognos;

import java.util.HashMap;

public class CognosWrapper {

	/**
	 * The XMIN and XMAX rules of the last modifyCognosSpecificFunctions call, which makes it new.
	 */
	public static HashMap<String, String> cognosBusinessRuleMap = new HashMap<String, String>();

	public static String modifyCognosSpecificFunctions(String sqlText) {
		// The map is replaced rather than cleared, so a reference taken before the call still
		// holds the earlier rules.
		cognosBusinessRuleMap = new HashMap<String, String>();
		try {
			if (sqlText.toUpperCase().contains("SUBSTRING")) {
				sqlText=replaceSubString(sqlText);
			}

			if (sqlText.toUpperCase().contains("CHARACTER_LENGTH")) {
				// This uppercases the whole text.
				sqlText = sqlText.toUpperCase().replace("CHARACTER_LENGTH", "CHAR_LENGTH");
			}

			if (sqlText.toUpperCase().contains("XMIN")) {
				sqlText = replacexMinOrxMax(sqlText,"XMIN");
			}

			if (sqlText.toUpperCase().contains("XMAX")) {
				sqlText = replacexMinOrxMax(sqlText,"XMAX");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sqlText;
	}

	public static String replaceSubString(String sqlText) {
		try {

			if (sqlText.toUpperCase().contains("SUBSTRING")) {
				// Each match is rewritten only up to the first ')' after it, and that piece is
				// uppercased; e.g. substring(name from 1 for 3) becomes SUBSTR(NAME , 1 , 3).
				int indexOfstartingOfSubStr = sqlText.toUpperCase().indexOf("SUBSTRING");
				while (indexOfstartingOfSubStr != -1) {
					String subSqlText = sqlText.substring(indexOfstartingOfSubStr);

					int indexOfclosingSubStr = subSqlText.indexOf(")");
					if (indexOfclosingSubStr != -1) {
						indexOfclosingSubStr = indexOfstartingOfSubStr + indexOfclosingSubStr + 1;
						String subStringPart = sqlText.substring(indexOfstartingOfSubStr, indexOfclosingSubStr)
								.toUpperCase();
						subStringPart = subStringPart.replace("SUBSTRING", "SUBSTR").replaceAll("\\bFROM\\b", ",")
								.replaceAll("\\bFOR\\b", ",");

						sqlText = sqlText.substring(0, indexOfstartingOfSubStr) + subStringPart
								+ sqlText.substring(indexOfclosingSubStr);
					}
					// The rewritten piece no longer spells SUBSTRING, so searching from one past
					// the match reaches the next call; a match with no ')' after it is left alone.
					indexOfstartingOfSubStr = sqlText.toUpperCase().indexOf("SUBSTRING", indexOfstartingOfSubStr + 1);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return sqlText;
	}
	
	
	/**
	 * Removes the text from the word FOR up to ')', e.g. "XMIN(A FOR B)" becomes "XMIN(A  )". Without FOR,
	 * substring throws and the catch ends the loop.
	 */
	public static String replacexMinOrxMax2(String sqlText, String xMinOrxMax) {
		try {

			int xMinOrxmMaxIndex = sqlText.toUpperCase().indexOf(xMinOrxMax);

			while (xMinOrxmMaxIndex != -1) {
				String textFromXminOrXmax = sqlText.substring(xMinOrxmMaxIndex);
				int indexOfclosingxMinOrxMax = textFromXminOrXmax.indexOf(")");

				if (indexOfclosingxMinOrxMax != -1) {
					indexOfclosingxMinOrxMax = xMinOrxmMaxIndex + indexOfclosingxMinOrxMax + 1;

					String xMinOrxMaxPart = sqlText.substring(xMinOrxmMaxIndex, indexOfclosingxMinOrxMax)
							.toUpperCase();

					// The removed span runs from the first standalone FOR to the first ')' of the
					// piece, and replace drops every copy of that text within the piece.
					String removalPart = xMinOrxMaxPart.substring(xMinOrxMaxPart.split("\\bFOR\\b")[0].length(),
							xMinOrxMaxPart.indexOf(")"));
							xMinOrxMaxPart = xMinOrxMaxPart.replace(removalPart, " ");

					sqlText = sqlText.substring(0, xMinOrxmMaxIndex) + xMinOrxMaxPart
							+ sqlText.substring(indexOfclosingxMinOrxMax);

				}
				xMinOrxmMaxIndex = sqlText.toUpperCase().indexOf(xMinOrxMax, xMinOrxmMaxIndex + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sqlText;
	}

	public static String replacexMinOrxMax(String sqlText, String xMinOrxMax) {
		try {
			int xMinOrxmMaxIndex = sqlText.toUpperCase().indexOf(xMinOrxMax);

			while (xMinOrxmMaxIndex != -1) {
				String textFromXminOrXmax = sqlText.substring(xMinOrxmMaxIndex);
				// An item runs only up to the next comma, so an XMIN or XMAX item with no later
				// comma is left unchanged.
				int endIndexMinOrxMax = textFromXminOrXmax.indexOf(",");

				if (endIndexMinOrxMax != -1) {
					endIndexMinOrxMax = xMinOrxmMaxIndex + endIndexMinOrxMax;

					String xMinOrxMaxPart = sqlText.substring(xMinOrxmMaxIndex, endIndexMinOrxMax).toUpperCase();
					
					 // split "XMIN(col1 FOR col2) AS alias" into two aliased columns and record the rule
					 if(xMinOrxMaxPart.contains("FOR") && xMinOrxMaxPart.split("\\bFOR\\b").length>1) {
						 String column1 = xMinOrxMaxPart.split("\\bFOR\\b")[0];
						 // The split is on the words FOR and AS alone, not on ones inside names.
						 String column2 = xMinOrxMaxPart.split("\\bFOR\\b")[1];
						 column1=column1.replace(xMinOrxMax, "").replace("(","");
						 if(column2.contains("AS") && column2.split("\\bAS\\b").length>1) {
							String asCol = column2.split("\\bAS\\b")[1];
							column2 = column2.split("\\bAS\\b")[0].replace(")","");
							// E.g. XMIN(T.A FOR T.B) AS X becomes T.A  AS  X, T.B  AS  X, in upper
							// case, because the parts come from the uppercased item.
							String replaceableString = column1+ " AS "+asCol+","+column2 +" AS "+asCol;
							
							sqlText = sqlText.substring(0, xMinOrxmMaxIndex) + replaceableString
									  + sqlText.substring(endIndexMinOrxMax);
							
							// Map keys drop any table prefix and join column and alias, so the
							// example stores A_X and B_X, both mapped to XMIN(T.A FOR T.B).
							if(column1.contains(".")) {
								column1 = column1.split("\\.")[column1.split("\\.").length-1];
							}
							
							if(column2.contains(".")) {
								column2 = column2.split("\\.")[column2.split("\\.").length-1];
							}
							
							String srcTrtCol= column1.trim()+"_"+asCol.trim();
							String businessRule = xMinOrxMaxPart.substring(0,xMinOrxMaxPart.indexOf(")")+1);
							cognosBusinessRuleMap.put(srcTrtCol, businessRule);
							
							srcTrtCol= column2.trim()+"_"+asCol.trim();
							cognosBusinessRuleMap.put(srcTrtCol, businessRule);
							
						 }
					 }
				}
				// The search restarts one character past the match whether or not the item was
				// rewritten.
				xMinOrxmMaxIndex = sqlText.toUpperCase().indexOf(xMinOrxMax, xMinOrxmMaxIndex + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sqlText;
	}
}
