// Replacement for a type of the commercial SQL parser, written from its callers: the parsing is handed to JSqlParser.
package gudusoft.gsqlparser;

/** The operator of a set operation, named as JSqlParser's UnionOp, IntersectOp, ExceptOp, MinusOp; none for a plain select. */
public enum ESetOperatorType {
    none, union, intersect, except, minus
}
