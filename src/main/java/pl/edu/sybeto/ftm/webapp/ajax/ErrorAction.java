package pl.edu.sybeto.ftm.webapp.ajax;

/**
 * Direction in which ErrorActionController switches an error's ignored flag.
 */
public enum ErrorAction {
	IGNORE, // ignore error
	UNIGNORE; // mark as real error
}
