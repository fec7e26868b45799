// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser;

import gudusoft.gsqlparser.stmt.TAlterTableStatement;
import gudusoft.gsqlparser.stmt.TCreateIndexSqlStatement;
import gudusoft.gsqlparser.stmt.TCreateTableSqlStatement;
import gudusoft.gsqlparser.stmt.TCreateViewSqlStatement;
import gudusoft.gsqlparser.stmt.TDeleteSqlStatement;
import gudusoft.gsqlparser.stmt.TDropTableSqlStatement;
import gudusoft.gsqlparser.stmt.TInsertSqlStatement;
import gudusoft.gsqlparser.stmt.TMergeSqlStatement;
import gudusoft.gsqlparser.stmt.TSelectSqlStatement;
import gudusoft.gsqlparser.stmt.TUpdateSqlStatement;
import gudusoft.gsqlparser.stmt.mssql.TMssqlBlock;
import gudusoft.gsqlparser.stmt.mssql.TMssqlCreateProcedure;
import gudusoft.gsqlparser.stmt.mssql.TMssqlDeclare;
import gudusoft.gsqlparser.stmt.mssql.TMssqlExecute;
import gudusoft.gsqlparser.stmt.mssql.TMssqlIfElse;
import gudusoft.gsqlparser.stmt.mssql.TMssqlSet;
import gudusoft.gsqlparser.stmt.oracle.TPlsqlCreateFunction;
import java.util.ArrayList;
import java.util.List;
import net.sf.jsqlparser.JSQLParserException;
import net.sf.jsqlparser.parser.CCJSqlParserUtil;
import net.sf.jsqlparser.statement.Block;
import net.sf.jsqlparser.statement.CreateFunctionalStatement;
import net.sf.jsqlparser.statement.DeclareStatement;
import net.sf.jsqlparser.statement.IfElseStatement;
import net.sf.jsqlparser.statement.SetStatement;
import net.sf.jsqlparser.statement.Statement;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.procedure.CreateProcedure;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.merge.Merge;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.select.Values;
import net.sf.jsqlparser.statement.update.Update;

/** Parses sqltext with JSqlParser into the statement types the callers test. */
public class TGSqlParser {

    public String sqltext;
    public List<TCustomSqlStatement> sqlstatements = new ArrayList<>();

    private final EDbVendor dbVendor;

    public TGSqlParser(EDbVendor dbVendor) {
        this.dbVendor = dbVendor;
    }

    /** Returns 0 when sqltext parses, else 1; sqlstatements then holds its top-level statements. */
    public int parse() {
        sqlstatements = new ArrayList<>();
        String text = sqltext;
        // Unlike the commercial parser, which reads Teradata's WITH [NO] DATA itself, this stub
        // cuts the clause from the text before parsing, so a CREATE TABLE statement's text ends at
        // its closing parenthesis.
        if (dbVendor == EDbVendor.dbvteradata) {
            // Teradata's CREATE TABLE ... AS (...) WITH [NO] DATA, which JSqlParser does not know
            text = text.replaceAll("(?i)\\s+WITH\\s+(NO\\s+)?DATA(?=\\s*(;|$))", "");
        }
        try {
            // Every vendor gets JSqlParser's single grammar, with square-bracket quoting only for
            // dbvmssql. The commercial parser has a grammar per vendor, so Teradata syntax that
            // JSqlParser lacks, such as LOCKING ROW FOR ACCESS, makes this stub return 1.
            for (Statement statement : CCJSqlParserUtil.parseStatements(text,
                    parser -> parser.withSquareBracketQuotation(dbVendor == EDbVendor.dbvmssql))) {
                sqlstatements.add(wrap(statement));
            }
            return 0;
        } catch (JSQLParserException e) {
            return 1;
        }
    }

    private TCustomSqlStatement wrap(Statement statement) {
        if (statement instanceof Select select) {
            return new TSelectSqlStatement(select);
        }
        TCustomSqlStatement result;
        List<Statement> children = new ArrayList<>();
        if (statement instanceof CreateTable createTable) {
            result = new TCreateTableSqlStatement(statement);
            children.add(createTable.getSelect());
        } else if (statement instanceof CreateView createView) {
            result = new TCreateViewSqlStatement(statement);
            children.add(createView.getSelect());
        } else if (statement instanceof Insert insert) {
            result = new TInsertSqlStatement(statement);
            if (!(insert.getSelect() instanceof Values)) {
                children.add(insert.getSelect());
            }
        } else if (statement instanceof Update) {
            result = new TUpdateSqlStatement(statement);
        } else if (statement instanceof Delete) {
            result = new TDeleteSqlStatement(statement);
        } else if (statement instanceof Drop) {
            result = new TDropTableSqlStatement(statement);
        } else if (statement instanceof Alter) {
            result = new TAlterTableStatement(statement);
        } else if (statement instanceof CreateIndex) {
            result = new TCreateIndexSqlStatement(statement);
        } else if (statement instanceof Merge) {
            result = new TMergeSqlStatement(statement);
        } else if (statement instanceof DeclareStatement) {
            result = new TMssqlDeclare(statement);
        } else if (statement instanceof SetStatement) {
            result = new TMssqlSet(statement);
        } else if (statement instanceof Execute) {
            result = new TMssqlExecute(statement);
        } else if (statement instanceof IfElseStatement ifElse) {
            result = new TMssqlIfElse(statement);
            children.add(ifElse.getIfStatement());
            children.add(ifElse.getElseStatement());
        } else if (statement instanceof Block block) {
            result = new TMssqlBlock(statement);
            children.addAll(block.getStatements());
        } else if (statement instanceof CreateFunctionalStatement routine) {
            result = statement instanceof CreateProcedure ? new TMssqlCreateProcedure(statement) : new TPlsqlCreateFunction(statement);
            // the body, the text after AS, is parsed the same way
            List<String> parts = routine.getFunctionDeclarationParts();
            int as = parts.stream().map(String::toUpperCase).toList().indexOf("AS");
            if (as >= 0) {
                TGSqlParser body = new TGSqlParser(dbVendor);
                body.sqltext = String.join(" ", parts.subList(as + 1, parts.size()));
                if (body.parse() == 0) {
                    result.getStatements().addAll(body.sqlstatements);
                }
            }
        } else {
            result = new TCustomSqlStatement(statement);
        }
        for (Statement child : children) {
            if (child != null) {
                result.getStatements().add(wrap(child));
            }
        }
        return result;
    }
}
