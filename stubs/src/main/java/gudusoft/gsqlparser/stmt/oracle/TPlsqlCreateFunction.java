// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt.oracle;

import gudusoft.gsqlparser.TCustomSqlStatement;
import net.sf.jsqlparser.statement.Statement;

public class TPlsqlCreateFunction extends TCustomSqlStatement {

    public TPlsqlCreateFunction(Statement statement) {
        super(statement);
    }
}
