// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser;

public enum EDbVendor {
    dbvteradata,
    /** Square-bracket quoting is on. */
    dbvmssql
}
