// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.nodes;

import net.sf.jsqlparser.statement.select.WithItem;

/** One common table expression of a WITH clause. */
public class TCTE {

    private final WithItem<?> withItem;

    public TCTE(WithItem<?> withItem) {
        this.withItem = withItem;
    }

    /** The CTE's text, name AS (query). */
    @Override
    public String toString() {
        return withItem.toString();
    }
}
