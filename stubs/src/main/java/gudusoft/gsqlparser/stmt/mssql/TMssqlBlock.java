// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt.mssql;

import gudusoft.gsqlparser.TCustomSqlStatement;
import java.util.List;
import net.sf.jsqlparser.statement.Statement;

public class TMssqlBlock extends TCustomSqlStatement {

    public TMssqlBlock(Statement statement) {
        super(statement);
    }

    /** The statements between BEGIN and END. */
    public List<TCustomSqlStatement> getBodyStatements() {
        return getStatements();
    }
}
