// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt;

import gudusoft.gsqlparser.TCustomSqlStatement;
import net.sf.jsqlparser.statement.Statement;

public class TCreateViewSqlStatement extends TCustomSqlStatement {

    public TCreateViewSqlStatement(Statement statement) {
        super(statement);
    }
}
