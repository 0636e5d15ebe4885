/*
 * Holds no state and cannot be instantiated, since its only constructor is private.
 */
package pl.edu.sybeto.ftm.service;

public class ServiceModule {

    private ServiceModule() { /* empty */ }
}
