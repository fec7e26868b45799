// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt.teradata;

import gudusoft.gsqlparser.TCustomSqlStatement;
import net.sf.jsqlparser.statement.Statement;

/** Kept for the callers' type tests; JSqlParser parses no such statement, so nothing makes one. */
public class TTeradataBTEQCmd extends TCustomSqlStatement {

    public TTeradataBTEQCmd(Statement statement) {
        super(statement);
    }
}
