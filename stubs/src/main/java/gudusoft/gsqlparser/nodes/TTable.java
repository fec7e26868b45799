// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.nodes;

import gudusoft.gsqlparser.stmt.TSelectSqlStatement;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;

/** One item of a FROM list. */
public class TTable {

    private final TSelectSqlStatement subquery;

    public TTable(FromItem fromItem) {
        subquery = fromItem instanceof ParenthesedSelect select ? new TSelectSqlStatement(select) : null;
    }

    /** The subquery this item is, else null. */
    public TSelectSqlStatement getSubquery() {
        return subquery;
    }
}
