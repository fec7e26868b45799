// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.nodes;

import java.util.ArrayList;

/** The items of a FROM list, the first one and then those of each join. */
public class TTableList extends ArrayList<TTable> {

    public TTable getTable(int index) {
        return get(index);
    }
}
