/*
 * Loads a dataflow model from the XML file named by args[0] through XML2Model.loadXML, passes it
 * through RemoveDataflowFunction.removeFunction, and prints one source-to-target column pair per
 * source of each lineage relation. The other static helpers group relation data around function
 * columns, which are recognised by a parent name starting with "FUNCTION". replaceFunctionRelation
 * links function columns to real target columns. analyzeRelations and prepareBusinessRules gather
 * the non-function sources of relations whose effect type is "function". Only relations of type
 * "lineage" are considered anywhere.
 */
package com.quarazo.test;

import com.quarazo.dataflow.model.xml.dataflow;
import com.quarazo.dataflow.model.xml.relation;
import com.quarazo.dataflow.model.xml.sourceColumn;
import com.quarazo.dataflow.model.xml.targetColumn;
import com.quarazo.sqlparser.util.RemoveDataflowFunction;
import com.quarazo.util.XML2Model;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

public class RelationHelper {

    public static void main(String[] args) {
        try {
            String result = FileUtils.readFileToString(new File(args[0]), "UTF-8");
            dataflow dFlow = XML2Model.loadXML(dataflow.class, result);

            // The model returned by removeFunction replaces dFlow, so the printing below works on
            // it.
            dFlow = new RemoveDataflowFunction().removeFunction(dFlow);

            testingrelations(dFlow.getRelations());

            System.out.println("#######");
        } catch (IOException e) {
            Logger.getLogger(RelationHelper.class.getName()).log(Level.SEVERE, null, e);
        } catch (Exception ex) {
            Logger.getLogger(RelationHelper.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Groups the non-function sources of each "function"-effect relation under the id of the
     * latest non-function relation seen before it. The id starts as "", so function relations
     * before any other land under "". Example: R1 (not function), then R2 (function, sources T.a
     * and FUNCTION_x), then R3 (function, source T.b) prints [R1] and {R1=[T__a, T__b]}.
     */
    private static void analyzeRelations(List<relation> relations) {
        String id = "";

        LinkedHashMap<String, List<sourceColumn>> functionRelations = new LinkedHashMap<String, List<sourceColumn>>();
        LinkedHashMap<String, List<String>> functionStringRelations = new LinkedHashMap<String, List<String>>();

        for (relation rltn : relations) {
            // Non-lineage relations neither contribute nor move id.
            if (!"lineage".equals(rltn.getType())) {
                continue;
            }
            if ("function".equals(rltn.getEffectType())) {
                for (sourceColumn srcColumn : rltn.getSources()) {
                    // only sources that are not themselves functions are collected
                    if (srcColumn.getParent_name() != null && !srcColumn.getParent_name().startsWith("FUNCTION")) {
                        List<sourceColumn> srcCols = functionRelations.get(id);
                        List<String> srcStringCols = functionStringRelations.get(id);
                        if (srcCols == null) {
                            srcCols = new ArrayList<sourceColumn>();
                            srcStringCols = new ArrayList<String>();
                        }

                        srcCols.add(srcColumn);
                        // Each source is also kept as text, as parent name + "__" + column.
                        srcStringCols.add(srcColumn.getParent_name() + "__" + srcColumn.getColumn());
                        functionRelations.put(id, srcCols);
                        functionStringRelations.put(id, srcStringCols);
                    }
                }
            }
            // The id changes only after the function check, so a function relation is filed under
            // the relation before it, never under itself.
            if (!"function".equals(rltn.getEffectType())) {
                id = rltn.getId();
            }
        }
        System.out.println(functionRelations.keySet());
        System.out.println(functionStringRelations);
    }

    /**
     * Builds a raw map whose keys mix three kinds. Function parent names map to the target parent
     * joined to the target column by a separator literal. "relations" maps each such string to the
     * non-function sources feeding that function. "skipList" holds ids of function-to-function
     * relations that were resolved. Results depend on order: R1 FUNCTION_1 -> T.c first maps
     * FUNCTION_1, then R2 S.a -> FUNCTION_1 files S.a under T.c's string. If R2 came first, S.a
     * would be filed under a null key.
     */
    public static LinkedHashMap replaceFunctionRelation(List<relation> relations) {
        LinkedHashMap rltnMap = new LinkedHashMap();
        LinkedHashMap rltns = new LinkedHashMap();

        List skipList = new ArrayList();

        for (relation rltn : relations) {
            // Non-lineage and targetless relations are skipped.
            if (!"lineage".equals(rltn.getType()) || rltn.getTarget() == null) {
                continue;
            }

            targetColumn target = rltn.getTarget();

            for (sourceColumn srcColumn : rltn.getSources()) {
                if (srcColumn.getParent_name() != null && target != null && target.getParent_name() != null && target.getColumn() != null) {

                    boolean srcFunctionFlag = srcColumn.getParent_name().startsWith("FUNCTION");
                    boolean tgtFunctionFlag = target.getParent_name().startsWith("FUNCTION");

                    //if both are functions
                    if (tgtFunctionFlag && srcFunctionFlag) {
                        // Function to function: the source function inherits the target function's
                        // mapping, so FUNCTION_2 -> FUNCTION_1 -> T.c also maps FUNCTION_2 to T.c.
                        // If the target function is not mapped yet, only "its null" is printed.
                        String srcName = (String) rltnMap.get(target.getParent_name());
                        if (srcName != null) {
                            rltnMap.put(srcColumn.getParent_name(), srcName);
                            skipList.add(rltn.getId());
                        } else {
                            System.out.println("its null");
                        }
                    } else if (srcFunctionFlag) {
                        // A later relation with the same function source overwrites the earlier
                        // mapping.
                        rltnMap.put(srcColumn.getParent_name(), target.getParent_name() + "#@ERWIN@#" + target.getColumn());
                    } else if (tgtFunctionFlag && !srcFunctionFlag) {
                        // srcName is null when the target function was not yet mapped, and null
                        // then becomes the key in rltns.
                        String srcName = (String) rltnMap.get(target.getParent_name());
                        List<sourceColumn> list = (List<sourceColumn>) rltns.get(srcName);
                        if (list == null) {
                            list = new ArrayList<sourceColumn>();
                        }
                        if (!list.contains(srcColumn) && srcColumn.getParent_name() != null) {
                            list.add(srcColumn);
                        }
                        rltns.put(srcName, list);
                    }
                }
            }
        }

        // "skipList" is added only when non-empty, while "relations" is always present.
        if (skipList.size() > 0) {
            rltnMap.put("skipList", skipList);
        }

        rltnMap.put("relations", rltns);

        return rltnMap;
    }

    /**
     * Per-relation form of the grouping in analyzeRelations. The non-function sources of a
     * "function"-effect lineage relation are appended to the list kept under prevRelation, which
     * the caller supplies. The map is changed in place, and a list is created on first use.
     */
    public static void prepareBusinessRules(relation rltn, LinkedHashMap<relation, List<sourceColumn>> functionRelations, relation prevRelation) {

        if (!"lineage".equals(rltn.getType())) {
            return;
        }
        if ("function".equals(rltn.getEffectType())) {
            for (sourceColumn srcColumn : rltn.getSources()) {
                // only sources that are not themselves functions are collected
                if (srcColumn.getParent_name() != null && !srcColumn.getParent_name().startsWith("FUNCTION")) {
                    List<sourceColumn> srcCols = functionRelations.get(prevRelation);
                    if (srcCols == null) {
                        srcCols = new ArrayList<sourceColumn>();
                    }
                    srcCols.add(srcColumn);
                    functionRelations.put(prevRelation, srcCols);
                }
            }
        }

    }

    /**
     * Prints "source===>target" column names, one line per source. Relations that are not lineage,
     * or that lack a target or a source list, are skipped.
     */
    public static void testingrelations(List<relation> relations) {
        for (relation rltn : relations) {
            if (!"lineage".equals(rltn.getType()) || rltn.getTarget() == null || rltn.getSources() == null) {
                continue;
            }

            targetColumn target = rltn.getTarget();

            for (sourceColumn srcColumn : rltn.getSources()) {
                System.out.println(srcColumn.getColumn() + "===>" + target.getColumn());
            }
        }

    }
}
