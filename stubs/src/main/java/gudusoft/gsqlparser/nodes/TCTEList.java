// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.nodes;

import java.util.HashMap;

/** The CTEs of a WITH clause by name. */
public class TCTEList {

    public HashMap<String, TCTE> cteNames = new HashMap<>();
}
