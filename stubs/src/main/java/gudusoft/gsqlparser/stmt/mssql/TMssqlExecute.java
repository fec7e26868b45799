// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt.mssql;

import gudusoft.gsqlparser.TCustomSqlStatement;
import net.sf.jsqlparser.statement.Statement;

public class TMssqlExecute extends TCustomSqlStatement {

    public TMssqlExecute(Statement statement) {
        super(statement);
    }
}
