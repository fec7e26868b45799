/*
 * The tests run RelationHelper on small dataflow models built from XML strings. main reads an XML
 * file and prints source-to-target pairs, replaceFunctionRelation maps function nodes to the final
 * target, and prepareBusinessRules gathers the sources of function relations. Every relation built
 * here has type lineage, so only effectType and the FUNCTION parent names tell function steps
 * apart.
 */
package com.quarazo.test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quarazo.dataflow.model.xml.dataflow;
import com.quarazo.dataflow.model.xml.relation;
import com.quarazo.dataflow.model.xml.sourceColumn;
import com.quarazo.util.XML2Model;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RelationHelperTest {

    /**
     * Takes PARENT.column strings. The loop starts at -1 so the first pass writes the target and
     * later passes write the sources in order, and a string without a dot makes column[1] throw.
     */
    private static String relation(String id, String effectType, String target, String... sources) {
        StringBuilder xml = new StringBuilder("<relation id=\"" + id + "\" type=\"lineage\" effectType=\"" + effectType + "\">");
        for (int i = -1; i < sources.length; i++) {
            String[] column = (i < 0 ? target : sources[i]).split("\\.");
            xml.append(i < 0 ? "<target" : "<source").append(" parent_name=\"").append(column[0])
                    .append("\" column=\"").append(column[1]).append("\"/>");
        }
        return xml.append("</relation>").toString();
    }

    private static dataflow load(String... relations) throws Exception {
        return XML2Model.loadXML(dataflow.class, "<dataflow>" + String.join("", relations) + "</dataflow>");
    }

    /**
     * Turns each source into parent.column, so a list compares as plain strings in order.
     */
    private static List<String> columns(List<sourceColumn> sources) {
        return sources.stream().map(source -> source.getParent_name() + "." + source.getColumn()).toList();
    }

    @Test
    void mainPrintsSourceToTargetPairsWithoutFunctions(@TempDir Path dir) throws Exception {
        // Relation 3 reaches TGT.name_uc through UPPER, which reads TRIM, which reads SRC.name and
        // SRC.code.
        Path xml = Files.writeString(dir.resolve("dataflow.xml"), "<dataflow>"
                + relation("1", "function", "FUNCTION_UPPER_1.UPPER", "FUNCTION_TRIM_2.TRIM")
                + relation("2", "function", "FUNCTION_TRIM_2.TRIM", "SRC.name", "SRC.code")
                + relation("3", "select", "TGT.name_uc", "FUNCTION_UPPER_1.UPPER", "SRC.name")
                + relation("4", "select", "TGT.id", "SRC.id")
                + "</dataflow>");

        String out = Output.of(() -> RelationHelper.main(new String[] {xml.toString()}));

        // The function nodes vanish and only column names print, as source===>target, with a line
        // of hashes last. The direct SRC.name source of relation 3 gives no second name line.
        assertEquals("name===>name_uc\ncode===>name_uc\nid===>id\n#######\n", out);
    }

    @Test
    void replaceFunctionRelationMapsFunctionSourcesToTheirTarget() throws Exception {
        dataflow flow = load(relation("1", "select", "TGT.name_uc", "FUNCTION_UPPER_1.UPPER"),
                relation("2", "function", "FUNCTION_UPPER_1.UPPER", "FUNCTION_TRIM_2.TRIM"),
                relation("3", "function", "FUNCTION_TRIM_2.TRIM", "SRC.name", "SRC.name", "SRC.code"));

        // The raw map mixes kinds of entries: function parent names map to the final target,
        // written parent#@ERWIN@#column. skipList holds relation ids, and relations maps target
        // strings to source lists.
        LinkedHashMap result = RelationHelper.replaceFunctionRelation(flow.getRelations());

        assertEquals("TGT#@ERWIN@#name_uc", result.get("FUNCTION_UPPER_1"));
        // TRIM is two function hops from the target and still maps to TGT.
        assertEquals("TGT#@ERWIN@#name_uc", result.get("FUNCTION_TRIM_2"));
        assertEquals(List.of("2"), result.get("skipList"));
        Map<String, List<sourceColumn>> relations = (Map<String, List<sourceColumn>>) result.get("relations");
        // SRC.name, listed twice in relation 3, appears once, and the sources keep the order they
        // were first seen in.
        assertEquals(List.of("SRC.name", "SRC.code"), columns(relations.get("TGT#@ERWIN@#name_uc")));
    }

    @Test
    void prepareBusinessRulesAppendsNonFunctionSourcesOfFunctionRelations() throws Exception {
        List<relation> relations = load(relation("1", "select", "TGT.a", "SRC.a"),
                relation("2", "function", "FUNCTION_1.F", "SRC.b", "FUNCTION_2.G"),
                relation("3", "function", "FUNCTION_3.H", "SRC.c")).getRelations();
        LinkedHashMap<relation, List<sourceColumn>> rules = new LinkedHashMap<>();

        for (relation rltn : relations) {
            // The first relation is passed on every call as the relation that collects the rules.
            RelationHelper.prepareBusinessRules(rltn, rules, relations.get(0));
        }

        // Only non-function sources of function relations are added, so FUNCTION_2.G is left out.
        // SRC.a, the select relation's own source, is not added either.
        assertEquals(List.of("SRC.b", "SRC.c"), columns(rules.get(relations.get(0))));
        // The collecting relation is the only key.
        assertEquals(1, rules.size());
    }
}
