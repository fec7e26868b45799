/*
 * Each test runs against both CognosWrapper classes and reaches their static
 * modifyCognosSpecificFunctions and replacexMinOrxMax2 methods and their public static
 * cognosBusinessRuleMap field by reflection. Both classes must therefore keep those exact names
 * and signatures. The map is read after a call, so each test checks the rules that its own calls
 * stored.
 */
package com.quarazo.cfx.connectors.sqlparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Both CognosWrapper classes, the same code in two packages, get each test. */
class CognosWrapperTest {

    /**
     * invoke with a null target works only for a static method; on an instance method it throws
     * NullPointerException.
     */
    private static String modify(Class<?> wrapper, String sql) throws Exception {
        return (String) wrapper.getMethod("modifyCognosSpecificFunctions", String.class).invoke(null, sql);
    }

    private static Object rules(Class<?> wrapper) throws Exception {
        return wrapper.getField("cognosBusinessRuleMap").get(null);
    }

    @ParameterizedTest
    @ValueSource(classes = {com.quarazo.cfx.connectors.sqlparser.v3.CognosWrapper.class,
            com.quarazo.cfx.connectors.sqlparser.cms.cognos.CognosWrapper.class})
    void rewritesFunctionsAndKeepsRulesOfBothXminAndXmax(Class<?> wrapper) throws Exception {
        // xmin(t.a for t.b) as x becomes T.A  AS  X, T.B  AS  X, with each column of the call
        // taking the alias and two spaces around AS. substring(name from 1 for 3) becomes
        // SUBSTR(NAME , 1 , 3).
        assertEquals("SELECT SUBSTR(NAME , 1 , 3), CHAR_LENGTH(NAME), T.A  AS  X, T.B  AS  X, T.C  AS  Y, T.D  AS  Y, Z FROM T",
                modify(wrapper, "select substring(name from 1 for 3), character_length(name), "
                        + "xmin(t.a for t.b) as x, xmax(t.c for t.d) as y, z from t"));
        // A key is the column without its table prefix, an underscore and the alias, so T.A with
        // alias X gives A_X. Both columns of one call share the whole upper-cased call as their
        // value.
        assertEquals(Map.of("A_X", "XMIN(T.A FOR T.B)", "B_X", "XMIN(T.A FOR T.B)",
                "C_Y", "XMAX(T.C FOR T.D)", "D_Y", "XMAX(T.C FOR T.D)"), rules(wrapper));
    }

    @ParameterizedTest
    @ValueSource(classes = {com.quarazo.cfx.connectors.sqlparser.v3.CognosWrapper.class,
            com.quarazo.cfx.connectors.sqlparser.cms.cognos.CognosWrapper.class})
    void findsLowerCaseXminAndSplitsOnWholeWords(Class<?> wrapper) throws Exception {
        // Here the text outside the rewritten call keeps its lower case.
        assertEquals("select T.A  AS  X, T.B  AS  X, z from t", modify(wrapper, "select xmin(t.a for t.b) as x, z from t"));
        // FORECAST contains FOR, so the split must match the whole word; a plain substring split
        // would cut T.FORECAST apart.
        assertEquals("SELECT T.FORECAST  AS  LAST_DATE, T.B  AS  LAST_DATE, Z FROM T",
                modify(wrapper, "SELECT XMIN(T.FORECAST FOR T.B) AS LAST_DATE, Z FROM T"));
        // The rules of the lower-case call just before are gone, so each call replaces the entries
        // of earlier calls.
        assertEquals(Map.of("FORECAST_LAST_DATE", "XMIN(T.FORECAST FOR T.B)", "B_LAST_DATE", "XMIN(T.FORECAST FOR T.B)"),
                rules(wrapper));
        // forename also holds the letters for, and the from/for parsing of substring must leave it
        // whole.
        assertEquals("select SUBSTR(FORENAME , 1 , 3) from t", modify(wrapper, "select substring(forename from 1 for 3) from t"));
    }

    @ParameterizedTest
    @ValueSource(classes = {com.quarazo.cfx.connectors.sqlparser.v3.CognosWrapper.class,
            com.quarazo.cfx.connectors.sqlparser.cms.cognos.CognosWrapper.class})
    void dropsTheForPartOfEachXmin(Class<?> wrapper) throws Exception {
        // Only the calls of the function named by the second argument are upper-cased and lose
        // their FOR part, leaving two spaces before the closing parenthesis.
        assertEquals("select XMIN(A  ), XMIN(FORECAST  ) from t",
                wrapper.getMethod("replacexMinOrxMax2", String.class, String.class)
                        .invoke(null, "select xmin(a for b), xmin(forecast for d) from t", "XMIN"));
    }
}
