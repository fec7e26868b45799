// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser;

import java.util.ArrayList;
import java.util.List;
import net.sf.jsqlparser.statement.Statement;

/** A parsed statement; a type the callers do not test stays of this class. */
public class TCustomSqlStatement {

    private final Statement statement;
    private final List<TCustomSqlStatement> statements = new ArrayList<>();

    public TCustomSqlStatement(Statement statement) {
        this.statement = statement;
    }

    /** The nested statements, never null. */
    public List<TCustomSqlStatement> getStatements() {
        return statements;
    }

    /** The statement's SQL text. */
    @Override
    public String toString() {
        return statement.toString();
    }
}
