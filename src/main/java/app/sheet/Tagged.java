package app.sheet;

/**
 * Marker interface without members.
 */
public interface Tagged {}
