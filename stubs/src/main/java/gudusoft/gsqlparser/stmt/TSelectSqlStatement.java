// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser.stmt;

import gudusoft.gsqlparser.ESetOperatorType;
import gudusoft.gsqlparser.TCustomSqlStatement;
import gudusoft.gsqlparser.nodes.TCTE;
import gudusoft.gsqlparser.nodes.TCTEList;
import gudusoft.gsqlparser.nodes.TTable;
import gudusoft.gsqlparser.nodes.TTableList;
import java.util.List;
import net.sf.jsqlparser.statement.select.Join;
import net.sf.jsqlparser.statement.select.ParenthesedSelect;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.SetOperation;
import net.sf.jsqlparser.statement.select.SetOperationList;
import net.sf.jsqlparser.statement.select.WithItem;

/**
 * A select. Its nested statements are its two operands when it is a set operation, else the
 * subqueries of its FROM list.
 */
public class TSelectSqlStatement extends TCustomSqlStatement {

    private final Select select;
    private final TTableList tables = new TTableList();
    private ESetOperatorType setOperatorType = ESetOperatorType.none;
    private TSelectSqlStatement leftStmt;
    private TSelectSqlStatement rightStmt;

    public TSelectSqlStatement(Select select) {
        super(unwrap(select));
        this.select = unwrap(select);
        if (this.select instanceof SetOperationList setOperation) {
            // n operands split into the first n-1 and the last
            List<Select> selects = setOperation.getSelects();
            List<SetOperation> operations = setOperation.getOperations();
            int last = selects.size() - 1;
            setOperatorType = ESetOperatorType.valueOf(
                    operations.get(last - 1).getClass().getSimpleName().replace("Op", "").toLowerCase());
            leftStmt = new TSelectSqlStatement(last == 1 ? selects.get(0)
                    : new SetOperationList().withSelects(selects.subList(0, last)).withOperations(operations.subList(0, last - 1)));
            rightStmt = new TSelectSqlStatement(selects.get(last));
            getStatements().add(leftStmt);
            getStatements().add(rightStmt);
        } else if (this.select instanceof PlainSelect plain && plain.getFromItem() != null) {
            tables.add(new TTable(plain.getFromItem()));
            if (plain.getJoins() != null) {
                for (Join join : plain.getJoins()) {
                    tables.add(new TTable(join.getFromItem()));
                }
            }
            for (TTable table : tables) {
                if (table.getSubquery() != null) {
                    getStatements().add(table.getSubquery());
                }
            }
        }
    }

    /** The select inside any parentheses, so that its text is the query alone. */
    private static Select unwrap(Select select) {
        return select instanceof ParenthesedSelect parenthesed ? unwrap(parenthesed.getSelect()) : select;
    }

    public ESetOperatorType getSetOperatorType() {
        return setOperatorType;
    }

    public TSelectSqlStatement getLeftStmt() {
        return leftStmt;
    }

    public TSelectSqlStatement getRightStmt() {
        return rightStmt;
    }

    public TTableList getTables() {
        return tables;
    }

    /** Null without WITH. */
    public TCTEList getCteList() {
        List<WithItem<?>> withItems = select.getWithItemsList();
        if (withItems == null || withItems.isEmpty()) {
            return null;
        }
        TCTEList cteList = new TCTEList();
        for (WithItem<?> withItem : withItems) {
            cteList.cteNames.put(withItem.getAliasName(), new TCTE(withItem));
        }
        return cteList;
    }
}
