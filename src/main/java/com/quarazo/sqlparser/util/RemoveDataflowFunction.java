package com.quarazo.sqlparser.util;

import com.quarazo.dataflow.model.xml.dataflow;
import com.quarazo.dataflow.model.xml.relation;
import com.quarazo.dataflow.model.xml.sourceColumn;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes the function nodes, columns whose parent name starts with "FUNCTION", out of a dataflow.
 */
public class RemoveDataflowFunction {

    /**
     * In each lineage relation a function source is replaced by the sources of the relations whose
     * target is that function, through chains of functions; the relations into a function are
     * dropped.
     */
    public dataflow removeFunction(dataflow dFlow) {
        List<relation> relations = new ArrayList<relation>(dFlow.getRelations());
        dFlow.getRelations().removeIf(rltn -> rltn.getTarget() != null && isFunction(rltn.getTarget().getParent_name()));
        for (relation rltn : dFlow.getRelations()) {
            if ("lineage".equals(rltn.getType())) {
                List<sourceColumn> sources = new ArrayList<sourceColumn>();
                for (sourceColumn srcColumn : rltn.getSources()) {
                    addSources(relations, srcColumn, sources, new HashSet<String>());
                }
                rltn.getSources().clear();
                rltn.getSources().addAll(sources);
            }
        }
        return dFlow;
    }

    private void addSources(List<relation> relations, sourceColumn srcColumn, List<sourceColumn> sources, Set<String> seen) {
        String parentName = srcColumn.getParent_name();
        if (!isFunction(parentName)) {
            if (!sources.contains(srcColumn)) {
                sources.add(srcColumn);
            }
        } else if (seen.add(parentName)) {
            for (relation rltn : relations) {
                if ("lineage".equals(rltn.getType()) && rltn.getTarget() != null
                        && parentName.equals(rltn.getTarget().getParent_name())) {
                    for (sourceColumn functionSource : rltn.getSources()) {
                        addSources(relations, functionSource, sources, seen);
                    }
                }
            }
        }
    }

    private boolean isFunction(String parentName) {
        return parentName != null && parentName.startsWith("FUNCTION");
    }
}
