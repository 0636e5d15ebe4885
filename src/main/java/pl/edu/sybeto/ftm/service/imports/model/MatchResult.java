package pl.edu.sybeto.ftm.service.imports.model;

/**
 * Only MATCHED is a definite match. PROPOSAL and UNKNOWN are just suggestions.
 */
public enum MatchResult {
    /** found exactly one result - by yadda id if possible */
    MATCHED,
    /** nothing was found even with ISSN only - should happen after journal deletion from database */
    NOT_MATCHED,
    /** nothing was found for ISSN + DB + title, result suggested by ISSN only */
    PROPOSAL,
    /** any other case, suggested for manual match */
    UNKNOWN
}
