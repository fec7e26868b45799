// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt;

import gudusoft.gsqlparser.TCustomSqlStatement;
import net.sf.jsqlparser.statement.Statement;

public class TAlterTableStatement extends TCustomSqlStatement {

    public TAlterTableStatement(Statement statement) {
        super(statement);
    }
}
